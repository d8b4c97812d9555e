/*
 * Exercises the Net Match tab. It matches a parent network against a child by mass to build
 * intersecting, non-intersecting and extending networks, checks the ppm field, and builds networks
 * from pathways ticked in the PathwaysFromMetExplore table. Helpers create a panel with its
 * network boxes filled and set, add transformation edges to a loaded file, and read node names or
 * identifier links back as sorted sets. The matching tests read their result from the network
 * named intersection0.
 */
package org.cytoscape.MetaNetter_2.gui;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.button;
import static org.cytoscape.MetaNetter_2.TestKit.pairs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.MetaNetter_2.structure.biology.TransformationEngine;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.junit.After;
import org.junit.Test;

/**
 * The Net Match tab against the MetExplore stand-in: matching networks by mass, pathway networks
 * and networks that extend them.
 */
public class NetworkMatchingPanelTest {
	TestKit kit = new TestKit();

	@After
	public void allDialogsAnswered() {
		TestKit.assertAllAnswered();
	}

	NetworkMatchingPanel panel(String parent, String child) {
		NetworkMatchingPanel panel = new NetworkMatchingPanel(kit.s);
		// The boxes are filled before the selections are made, so that the chosen network names
		// are among their items.
		panel.populateComboBoxes();
		panel.masterCBox.setSelectedItem(parent);
		panel.slaveCBox.setSelectedItem(child);
		return panel;
	}

	static Set<String> names(CyNetwork net) {
		// A TreeSet is sorted and holds no duplicates, so comparing it with Set.of ignores node
		// order.
		Set<String> names = new TreeSet<String>();
		for (CyNode n : net.getNodeList())
			names.add(net.getRow(n).get("name", String.class));
		return names;
	}

	CyNetwork addTransformations(CyNetwork net) {
		// The network's own name is queued as the answer the transformation engine takes to pick
		// this network.
		answer(net.getRow(net).get("name", String.class));
		TransformationEngine.addTransformationsV1(kit.s);
		return net;
	}

	@Test
	public void intersectingNetworkHoldsTheParentsMassesFoundInTheChild() throws Exception {
		addTransformations(kit.load("m.csv", TestKit.MASSES));
		// In the child, 180.06349 is about 0.55 ppm from the parent's 180.06339, 260.02972 matches
		// exactly, and 500.0 has no partner.
		kit.load("c.csv", "mass,s1", "180.06349,1", "260.02972,2", "500.0,3");
		NetworkMatchingPanel panel = panel("m.csv", "c.csv");
		button(panel, "Make Intersecting Network").doClick();

		CyNetwork inter = kit.network("intersection0");
		// Nodes carry the child's names, so the near match shows up as 180.06349.
		assertEquals(Set.of("180.06349", "260.02972"), names(inter));
		// The parent's phosphorylation between the two matched masses carries over. The
		// hydrogenation to 182.07904 does not, because that end is unmatched.
		assertEquals(Set.of("180.06349-260.02972"), pairs(inter, "Transformation", "Phosphorylation"));
		assertEquals(1, inter.getEdgeList().size());
	}

	@Test
	public void nonIntersectingNetworkHoldsTheMassesMatchingNothing() throws Exception {
		addTransformations(kit.load("m.csv", TestKit.MASSES));
		kit.load("c.csv", "mass,s1", "180.06349,1", "260.02972,2", "500.0,3");
		NetworkMatchingPanel panel = panel("m.csv", "c.csv");
		button(panel, "Make Non-Intersecting Network").doClick();

		CyNetwork diff = kit.network("intersection0");
		// This set is the parent's four unmatched masses plus the child's unmatched 500.0.
		assertEquals(Set.of("182.07904", "202.04533", "282.01166", "300.10000", "500.0"), names(diff));
		// Only the parent edge whose two ends are both unmatched, 202.04533-282.01166, remains.
		assertEquals(Set.of("202.04533-282.01166"), pairs(diff, "Transformation", "Phosphorylation"));
		assertEquals(1, diff.getEdgeList().size());
	}

	@Test
	public void theTypedPpmIsTheSessionsAndTextChangesNothing() throws Exception {
		kit.load("m.csv", TestKit.MASSES);
		kit.load("c.csv", "mass,s1", "180.06349,1", "260.02972,2");
		NetworkMatchingPanel panel = panel("m.csv", "c.csv");
		panel.ppmTextField.setText("0.5");
		// postActionEvent fires the field's action listeners as pressing Enter would, which stores
		// 0.5 in the session.
		panel.ppmTextField.postActionEvent();
		panel.ppmTextField.setText("half");
		try {
			// Text that is not a number makes the listener throw NumberFormatException. The test
			// ignores the exception and then checks that the session value is still 0.5.
			panel.ppmTextField.postActionEvent();
		} catch (NumberFormatException e) {
		}
		assertEquals(0.5, kit.s.getPPM(), 0);
		// 180.06349 is 0.55 ppm from 180.06339
		button(panel, "Make Intersecting Network").doClick();
		// At 0.5 ppm the near match fails, which leaves only the exact 260.02972.
		assertEquals(Set.of("260.02972"), names(kit.network("intersection0")));
	}

	/** Lists the biosources, shows the pathways of the first and ticks those named. */
	CyNetwork metExploreNetwork(NetworkMatchingPanel panel, String... pathways) throws Exception {
		assertEquals("Stand-in bacterium", panel.biosourceCBox.getItemAt(0));
		assertEquals(2, panel.biosourceCBox.getItemCount());
		panel.biosourceCBox.setSelectedIndex(0);
		// This click fills the PathwaysFromMetExplore table, one row per pathway keyed by its
		// name. The loop below finds the table by its title.
		button(panel, "MetExplore Datasources").doClick();
		CyTable table = null;
		for (CyTable t : kit.host.tableManager.getAllTables(true))
			if (t.getTitle().equals("PathwaysFromMetExplore"))
				table = t;
		assertEquals(2, table.getAllRows().size());
		for (String pathway : pathways)
			table.getRow(pathway).set("Selected", true);
		button(panel, "Create MetExplore Network").doClick();
		List<CyNetwork> nets = new ArrayList<CyNetwork>(kit.host.networkManager.getNetworkSet());
		// The last network the manager's set lists is taken as the one just created.
		return nets.get(nets.size() - 1);
	}

	static Set<String> links(CyNetwork net) {
		Set<String> links = new TreeSet<String>();
		for (CyEdge e : net.getEdgeList()) {
			String a = net.getRow(e.getSource()).get("dbIdentifier", String.class);
			String b = net.getRow(e.getTarget()).get("dbIdentifier", String.class);
			// Putting the two identifiers in order makes each link independent of edge direction.
			links.add(a.compareTo(b) < 0 ? a + " " + b : b + " " + a);
		}
		return links;
	}

	@Test
	public void metExploreNetworkJoinsThePathwaysMetabolitesThatShareAReaction() throws Exception {
		CyNetwork net = metExploreNetwork(new NetworkMatchingPanel(kit.s), "Glycolysis", "Pentose phosphate pathway");
		Set<String> ids = new TreeSet<String>();
		for (CyRow row : net.getDefaultNodeTable().getAllRows()) {
			ids.add(row.get("dbIdentifier", String.class));
			assertNotNull(row.get("mass", Double.class));
		}
		assertEquals(Set.of("M_glc__D_c", "M_g6p_c", "M_f6p_c", "M_pyr_c", "M_lac__D_c", "M_6pgl_c", "M_6pgc_c"), ids);
		// There are five links among seven metabolites. The two pathways meet at M_g6p_c, and
		// pyruvate-lactate forms a separate pair.
		assertEquals(Set.of("M_g6p_c M_glc__D_c", "M_f6p_c M_g6p_c", "M_lac__D_c M_pyr_c", "M_6pgl_c M_g6p_c",
				"M_6pgc_c M_6pgl_c"), links(net));
		// D-lactate has no exact mass: it comes from its formula C3H6O3
		CyRow lactate = net.getDefaultNodeTable().getMatchingRows("dbIdentifier", "M_lac__D_c").iterator().next();
		// For C3H6O3: 3 x 12 + 6 x 1.007825 + 3 x 15.994915 = 90.031695.
		assertEquals(90.03169, lactate.get("mass", Double.class), 1e-5);
	}

	@Test
	public void yesAddsThePathwaysToTheNetworkTheUserChooses() throws Exception {
		NetworkMatchingPanel panel = new NetworkMatchingPanel(kit.s);
		CyNetwork glycolysis = metExploreNetwork(panel, "Glycolysis");
		// On the second build, yes adds to an existing network and 11 names it. 11 is the network
		// the helper below selects as the Glycolysis parent.
		answer("yes", "11");
		assertEquals(glycolysis, metExploreNetwork(panel, "Pentose phosphate pathway"));
		assertEquals(1, kit.host.networkManager.getNetworkSet().size());
		// The seven metabolites of both pathways end up in this one network.
		assertEquals(7, glycolysis.getNodeCount());
		assertEquals(Set.of("M_g6p_c M_glc__D_c", "M_f6p_c M_g6p_c", "M_lac__D_c M_pyr_c", "M_6pgl_c M_g6p_c",
				"M_6pgc_c M_6pgl_c"), links(glycolysis));
	}

	/** Extends the Glycolysis network with the child's transformation neighbours, one iteration. */
	CyNetwork extend(NetworkMatchingPanel panel, String... childMasses) throws Exception {
		// The child gets transformation edges before matching, and the boxes are refilled so that
		// they list the child.
		addTransformations(kit.load("c.csv", childMasses));
		panel.populateComboBoxes();
		panel.masterCBox.setSelectedItem("11");
		panel.slaveCBox.setSelectedItem("c.csv");
		panel.iterationsTextField.setText("1");
		button(panel, "Make Extending Network").doClick();
		return kit.network("intersection0");
	}

	@Test
	public void extendingNetworkAddsTheChildsTransformationNeighbours() throws Exception {
		NetworkMatchingPanel panel = new NetworkMatchingPanel(kit.s);
		CyNetwork parent = metExploreNetwork(panel, "Glycolysis");
		// 182.07904 and 184.09469 are glucose plus one and two H2 at 2.01565 each. 260.02972 is
		// glucose 6-phosphate. 276.02463 = 260.02972 + 15.99491 comes out named
		// 6-Phospho-D-gluconate.
		CyNetwork ext = extend(panel, "mass", "180.06339", "182.07904", "184.09469", "260.02972", "276.02463");

		Set<String> expected = new TreeSet<String>(names(parent));
		expected.addAll(List.of("182.07904", "184.09469", "6-Phospho-D-gluconate"));
		assertEquals(expected, names(ext));
		// Glycolysis gives three backbone links: glucose to G6P, G6P to F6P, and pyruvate to
		// lactate.
		assertEquals(3, pairs(ext, "interaction", "backbone").size());
		// fructose 6-phosphate, the target of a backbone edge, has the mass of glucose 6-phosphate
		// and so its neighbours too
		assertEquals(Set.of("D-Fructose 6-phosphate-D-Glucose"), pairs(ext, "Transformation", "Phosphorylation"));
		assertEquals(Set.of("6-Phospho-D-gluconate-D-Fructose 6-phosphate", "6-Phospho-D-gluconate-D-Glucose 6-phosphate"),
				pairs(ext, "Transformation", "Hydroxylation"));
		// The eight edges are 3 backbone, 1 phosphorylation, 2 hydroxylation and 2 others.
		assertEquals(8, ext.getEdgeList().size());
		assertTrue(names(ext).contains("D-Glucose"));
	}

	@Test
	public void extendingNetworkFollowsEveryBranchToTheSameDepth() throws Exception {
		NetworkMatchingPanel panel = new NetworkMatchingPanel(kit.s);
		metExploreNetwork(panel, "Glycolysis");
		// from glucose: + H2 twice, and + O twice
		CyNetwork ext = extend(panel, "mass", "180.06339", "182.07904", "184.09469", "196.05830", "212.05321");
		// 196.05830 and 212.05321 are 180.06339 plus one and two O at 15.99491 each. They are
		// found in the same single-iteration run as the two H2 steps.
		assertTrue(names(ext).containsAll(List.of("182.07904", "184.09469", "196.05830", "212.05321")));
	}
}
