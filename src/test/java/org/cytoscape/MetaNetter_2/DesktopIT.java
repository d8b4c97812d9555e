/*
 * Starts the packaged bundle in an OSGi framework through Desktop.startFramework, takes the panel
 * it registers and drives its tabs by clicking buttons and typing into fields found by their text
 * in the Swing tree. Every dialog the app opens is answered from TestKit's queue, so each test
 * queues its replies, in the order the dialogs appear, before the click that opens them, and stop
 * checks that none are left over. Results are read back from the host's network and table
 * managers, and await polls where a load finishes asynchronously.
 */
package org.cytoscape.MetaNetter_2;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.await;
import static org.cytoscape.MetaNetter_2.TestKit.pairs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import standin.Desktop;
import standin.Host;

/**
 * The built bundle started in the framework as the stand-in desktop starts it, and the Masses tab
 * run through its controls.
 */
public class DesktopIT {
	Host host = new Host();
	Framework framework;
	CytoPanelComponent panel;
	JTabbedPane tabs;

	@Before
	public void start() throws Exception {
		TestKit.answer();
		// The jar must already be built under target, so these tests run only after packaging.
		framework = Desktop.startFramework(host, new File("target/MetaNetter_2-2.0.0.jar"));
		// The loop keeps the last reference it sees; with the app registering one panel, that is
		// the app's.
		for (ServiceReference<CytoPanelComponent> ref : framework.getBundleContext().getServiceReferences(CytoPanelComponent.class, null))
			panel = framework.getBundleContext().getService(ref);
		// The first JTabbedPane found depth-first in the panel is taken as the tab set that in and
		// click search.
		tabs = find((Container) panel.getComponent(), JTabbedPane.class, null).get(0);
	}

	@After
	public void stop() throws Exception {
		// Each test gets a fresh framework, so no networks carry over and load never needs the
		// extra no answer on a first load.
		framework.stop();
		framework.waitForStop(10000);
		// A leftover answer means a dialog the test expected never appeared.
		TestKit.assertAllAnswered();
	}

	/** The components of the type in the tree, with this text when it is given. */
	static <T extends Component> List<T> find(Container c, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			// With text given, a button matches on its label and a text field on its current
			// content, so a field is found by the value it shows, for example the one showing 10
			// on the Masses tab.
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
					|| child instanceof JTextField && text.equals(((JTextField) child).getText())))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type, text));
		}
		return found;
	}

	<T extends Component> T in(String tab, Class<T> type, String text, int index) {
		// Search is limited to the named tab, and index picks among matches in depth-first order,
		// for example the two Edit buttons of Masses as 0 and 1.
		return find((Container) tabs.getComponentAt(tabs.indexOfTab(tab)), type, text).get(index);
	}

	void click(String tab, String text, int index) {
		in(tab, AbstractButton.class, text, index).doClick();
	}

	void enter(String tab, String text, String typed) {
		JTextField field = in(tab, JTextField.class, text, 0);
		field.setText(typed);
		// postActionEvent fires the field's action listeners as Enter would, which is how the
		// panel picks up the typed value.
		field.postActionEvent();
	}

	CyTable table(String title) {
		for (CyTable t : host.tableManager.getAllTables(true))
			if (t.getTitle().equals(title))
				return t;
		return null;
	}

	CyNetwork network(String name) {
		for (CyNetwork net : host.networkManager.getNetworkSet())
			if (name.equals(net.getRow(net).get("name", String.class)))
				return net;
		return null;
	}

	static String write(String name, String... lines) throws Exception {
		// A fresh temporary directory per file keeps the given name, which becomes the network's
		// name, without clashing with other tests' files.
		File file = new File(Files.createTempDirectory("it").toFile(), name);
		Files.write(file.toPath(), List.of(lines));
		return file.getPath();
	}

	/** Loads a comma-separated mass file from the Masses tab. */
	CyNetwork load(String name, String... lines) throws Exception {
		int before = host.networkManager.getNetworkSet().size();
		// The replies are the file type choice, the separator choice and the path; when a network
		// already exists the load asks one more yes or no question, answered no.
		answer("Text (.txt or .csv)", "Comma (,)", write(name, lines));
		if (before > 0)
			answer("no");
		click("Masses", "File", 0);
		// One node per data line, for example six nodes for the seven lines of MASSES with their
		// header.
		await(() -> network(name) != null && network(name).getNodeCount() == lines.length - 1);
		return network(name);
	}

	@Test
	public void thePanelIsDockedWestWithItsTabsAndTheDefaultLibraries() {
		assertEquals("MetaNetter 2", panel.getTitle());
		assertEquals(CytoPanelName.WEST, panel.getCytoPanelName());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		assertEquals(List.of("Infer", "Masses", "Correlate", "Net Match", "Tables", "VisMap"), titles);

		// Opening both Edit tables shows the libraries read at start, twenty transformations and
		// ten adducts.
		click("Masses", "Edit", 0);
		click("Masses", "Edit", 1);
		assertEquals(20, table("Transformations").getAllRows().size());
		assertEquals(10, table("Adducts").getAllRows().size());
	}

	@Test
	public void aMassFileBecomesANetworkWithAView() throws Exception {
		CyNetwork net = load("m.csv", TestKit.MASSES);
		// Node 3 is the fourth data line, so its name, mass, RT and s4 come from
		// 202.04533,5.2,500,1100,1400,2100.
		CyRow row = net.getRow(net.getNodeList().get(3));
		assertEquals("202.04533", row.get("name", String.class));
		assertEquals(202.04533, row.get("mass", Double.class), 0);
		assertEquals(5.2, row.get("RT", Double.class), 0);
		assertEquals(2100.0, row.get("s4", Double.class), 0);
		assertEquals(1, host.viewManager.getNetworkViews(net).size());
	}

	/** Whether a dialog showing now holds a message that starts with this text. */
	static boolean shown(String text) {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (JOptionPane pane : find(w, JOptionPane.class, null))
					if (String.valueOf(pane.getMessage()).startsWith(text))
						return true;
		return false;
	}

	@Test
	public void aMassFileThatCannotBeReadIsReported() throws Exception {
		// The intensity cell high cannot be parsed as a number, so the load fails and the test
		// waits for an error dialog naming the file.
		answer("Text (.txt or .csv)", "Comma (,)", write("b.csv", "mass,s1", "180.06339,high"));
		click("Masses", "File", 0);
		await(() -> shown("Cannot read mass file b.csv"));
	}

	@Test
	public void libraryFilesAndTheirTableEditsReachTheNextRun() throws Exception {
		CyNetwork net = load("m.csv", TestKit.MASSES);
		answer(write("t.txt", "Hydrogenation\tH2\t2.01565", "Phosphorylation\tHPO3\t79.96633"));
		click("Masses", "File", 1);
		click("Masses", "Edit", 0);
		CyTable trans = table("Transformations");
		assertEquals(2, trans.getAllRows().size());
		trans.getRow("Phosphorylation").set("Selected", false);
		// Setting the cell alone notifies no one; fireRowsSet sends the event a user's edit would,
		// so the app updates its library.
		host.fireRowsSet(trans, trans.getRow("Phosphorylation"), "Selected", false);

		answer(write("a.txt", "M+Na\tNa\t1\t1\t+\t21.98194", "M+K\tK\t1\t1\t+\t37.95588"));
		click("Masses", "File", 2);
		click("Masses", "Edit", 1);
		CyTable adducts = table("Adducts");
		assertEquals(2, adducts.getAllRows().size());
		// 282.01166 - 202.04533 is a phosphate, and no longer the mass of M+Na: it becomes M+K's
		adducts.getRow("M+K").set("Mass", 79.96633);
		host.fireRowsSet(adducts, adducts.getRow("M+K"), "Mass", 79.96633);
		adducts.getRow("M+Na").set("Selected", false);
		host.fireRowsSet(adducts, adducts.getRow("M+Na"), "Selected", false);

		// One network choice for each of the two Infer actions.
		answer("m.csv", "m.csv");
		click("Infer", "Add Transformations", 0);
		click("Infer", "Add Adducts", 0);
		// Only Hydrogenation is still selected: 182.07904 - 180.06339 = 2.01565, while the two
		// 79.96633 differences belonged to the deselected Phosphorylation.
		assertEquals(Set.of("180.06339-182.07904"), pairs(net, "ab initio", true));
		// With M+K now at 79.96633, it matches 260.02972 - 180.06339 and 282.01166 - 202.04533,
		// while the deselected M+Na matches nothing.
		assertEquals(Set.of("180.06339-260.02972", "202.04533-282.01166"), pairs(net, "Adduct", "M+K"));
		assertTrue(pairs(net, "Adduct", "M+Na").isEmpty());
	}

	@Test
	public void withTheRtLockOnlyPairsWithinTheWindowGetEdges() throws Exception {
		CyNetwork net = load("m.csv", TestKit.MASSES);
		click("Masses", "RT Lock", 0);
		// A window of 1 keeps 180.06339 at RT 5.0 and 202.04533 at RT 5.2, but not 260.02972 at
		// 20.0 and 282.01166 at 5.0, which are 15 apart.
		enter("Masses", "10", "1");
		answer("m.csv");
		click("Infer", "Add Adducts", 0);
		assertEquals(Set.of("180.06339-202.04533"), pairs(net, "isAdduct", true));

		// The field now shows 1; widening it to 20 takes in the 15 difference, and removing the
		// earlier adduct edges first keeps the second result from mixing with the first.
		enter("Masses", "1", "20");
		answer("m.csv", "m.csv");
		click("Infer", "Remove Adducts", 0);
		click("Infer", "Add Adducts", 0);
		assertEquals(Set.of("180.06339-202.04533", "260.02972-282.01166"), pairs(net, "isAdduct", true));
	}

	@Test
	public void removeDuplicatePeaksKeepsOneMassOfEachGroupWithinThePpm() throws Exception {
		// 180.0650 is 9 ppm above 180.06339, 180.0634 and 180.06341 under 0.2 ppm
		CyNetwork net = load("d.csv", "mass", "180.06339", "180.0634", "180.06341", "180.0650", "200.0");
		answer("d.csv");
		click("Masses", "Remove Duplicate Peaks", 0);
		// At the default tolerance 180.06339, 180.0634 and 180.06341 collapse into one node,
		// leaving it, 180.0650 and 200.0.
		assertEquals(3, net.getNodeCount());

		// Raising the tolerance from 2.0 to 10 ppm also takes in 180.0650 at 9 ppm, leaving two
		// nodes.
		enter("Masses", "2.0", "10");
		answer("d.csv");
		click("Masses", "Remove Duplicate Peaks", 0);
		assertEquals(2, net.getNodeCount());
		// The node table loses the removed rows too, not just the network its nodes.
		assertEquals(2, net.getDefaultNodeTable().getAllRows().size());
	}

	@Test
	public void removeDuplicatePeaksPassesOverAPeakWithNoMass() throws Exception {
		CyNetwork net = load("e.csv", "mass,RT", "180.06339,5.0", ",5.1", "180.0634,5.2");
		answer("e.csv");
		click("Masses", "Remove Duplicate Peaks", 0);
		// The two masses 0.06 ppm apart collapse to one, and the peak with a blank mass cell is
		// left in place, giving two nodes.
		assertEquals(2, net.getNodeCount());
	}
}
