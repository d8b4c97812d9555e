package org.cytoscape.MetaNetter_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.cytoscape.MetaNetter_2.internal.MassFileInput;
import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;

import standin.Host;
import standin.MetExploreServer;

/**
 * Test helper: a session wired to a stand-in host, as CyActivator wires it, and a thread that
 * answers the app's dialogs from a queue (a choice, "yes"/"no", or a file path; message dialogs
 * are closed with OK).
 */
public class TestKit {
	private static final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<String>();
	/** When each dialog was first seen; it is answered once it has shown for a while. */
	private static final Map<Window, Long> seen = new IdentityHashMap<Window, Long>();

	static {
		try {
			if (System.getProperty("metexplore.api") == null)
				System.setProperty("metexplore.api", MetExploreServer.start());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Thread t = new Thread(TestKit::answerDialogs, "dialog answers");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * A, B = A + H2, C = A + HPO3, D = A + Na - H, F = C + Na - H (with D and F a phosphate apart),
	 * E unrelated; RT of C and F far apart. A, B and D correlate above 0.98 across the samples.
	 */
	public static final String[] MASSES = { "mass,RT,s1,s2,s3,s4", "180.06339,5.0,1000,2000,3000,4000",
			"182.07904,5.5,2000,4100,5900,8000", "260.02972,20.0,4000,3100,1900,1000", "202.04533,5.2,500,1100,1400,2100",
			"282.01166,5.0,100,400,300,200", "300.10000,30.0,1000,1000,5000,1000" };

	public final Host host = new Host();
	public final MetaNetterSession s = new MetaNetterSession();

	public TestKit() {
		answers.clear();
		s.setAppManager(host.applicationManager);
		s.setCySwingApplication(host.swingApplication);
		s.setFileUtil(host.fileUtil);
		s.setTableFactory(host.tableFactory);
		s.setMapTableTaskFactory(host.mapTableFactory);
		s.setTableManager(host.tableManager);
		s.setTaskManager(host.taskManager);
		s.setNetworkManager(host.networkManager);
		s.setNetworkFactory(host.networkFactory);
		s.setNetworkViewFactory(host.viewFactory);
		s.setEventHelper(host.eventHelper);
		s.setNetworkViewManager(host.viewManager);
		s.setVisualMappingManager(host.visualMappingManager);
		s.setVisualStyleFactory(host.visualStyleFactory);
		s.setContinuousMappingService(host.continuousFactory);
		s.setDiscreteMappingService(host.discreteFactory);
		s.setPassthroughMappingService(host.passthroughFactory);
		s.setCyLayoutAlgorithmManager(host.layoutManager);
		s.setCyServiceRegistrar(host.registrar);
	}

	/** Queues answers for the next dialogs that ask something. */
	public static void answer(String... replies) {
		for (String reply : replies)
			answers.add(reply);
	}

	public static void assertAllAnswered() {
		org.junit.Assert.assertTrue("unused answers " + answers, answers.isEmpty());
	}

	/** Writes a comma-separated mass file and loads it as the Masses tab's File button does. */
	public CyNetwork load(String fileName, String... lines) throws Exception {
		File file = new File(Files.createTempDirectory("masses").toFile(), fileName);
		Files.write(file.toPath(), List.of(lines));
		if (!host.networkManager.getNetworkSet().isEmpty())
			answer("no");
		new MassFileInput(s, ",").parseMetabolomic(file.getAbsolutePath());
		return network(fileName);
	}

	public CyNetwork network(String name) {
		for (CyNetwork net : host.networkManager.getNetworkSet())
			if (name.equals(net.getRow(net).get("name", String.class)))
				return net;
		return null;
	}

	/** Rows of the network's edges whose column holds the value. */
	public static List<CyRow> edges(CyNetwork net, String column, Object value) {
		List<CyRow> rows = new ArrayList<CyRow>();
		for (CyEdge e : net.getEdgeList())
			if (value.equals(net.getRow(e).get(column, value.getClass())))
				rows.add(net.getRow(e));
		return rows;
	}

	/** The pairs of edges whose column holds the value, as "lower-higher" node names. */
	public static Set<String> pairs(CyNetwork net, String column, Object value) {
		Set<String> pairs = new TreeSet<String>();
		for (CyEdge e : net.getEdgeList())
			if (value.equals(net.getRow(e).get(column, value.getClass()))) {
				String a = net.getRow(e.getSource()).get("name", String.class);
				String b = net.getRow(e.getTarget()).get("name", String.class);
				pairs.add(a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a);
			}
		return pairs;
	}

	/** The first button of the component tree with this text. */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractButton> T button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (T) child;
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null)
					return (T) found;
			}
		}
		return null;
	}

	/** Waits up to ten seconds for the condition. */
	public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
	}

	private static void answerDialogs() {
		while (true) {
			try {
				Thread.sleep(30);
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) {
							seen.putIfAbsent(w, System.currentTimeMillis());
							if (seen.get(w) > 0 && System.currentTimeMillis() - seen.get(w) > 150 && answer(((JDialog) w).getContentPane()))
								seen.put(w, 0L);
						}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean answer(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) child;
				if (pane.getSelectionValues() != null) {
					pane.setInputValue(answers.poll());
					pane.setValue(JOptionPane.OK_OPTION);
				} else if (pane.getOptionType() == JOptionPane.YES_NO_OPTION) {
					pane.setValue("yes".equals(answers.poll()) ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION);
				} else {
					pane.setValue(JOptionPane.OK_OPTION);
				}
				return true;
			}
			if (child instanceof JFileChooser) {
				((JFileChooser) child).setSelectedFile(new File(answers.poll()));
				((JFileChooser) child).approveSelection();
				return true;
			}
			if (child instanceof Container && answer((Container) child))
				return true;
		}
		return false;
	}
}
