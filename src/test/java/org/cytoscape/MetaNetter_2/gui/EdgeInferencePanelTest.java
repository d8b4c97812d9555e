/*
 * Drives the Infer tab's add and remove buttons, and the transformation and adduct engines
 * directly, on small mass lists, then reads the edges back to check which mass pairs were linked
 * and with what labels and column values. Each test loads its mass files into networks and calls
 * answer with a network name just before each action that works on that network.
 * allDialogsAnswered runs after every test. Expected pairs are compared as sets of joined node
 * names.
 */
package org.cytoscape.MetaNetter_2.gui;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.button;
import static org.cytoscape.MetaNetter_2.TestKit.edges;
import static org.cytoscape.MetaNetter_2.TestKit.pairs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.MetaNetter_2.structure.biology.AdductEngine;
import org.cytoscape.MetaNetter_2.structure.biology.TransformationEngine;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;
import org.junit.After;
import org.junit.Test;

/**
 * The Infer tab: transformation, adduct and correlation edges, added and removed.
 */
public class EdgeInferencePanelTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so each test gets its own kit session and
	 * its own panel on that session.
	 */
	TestKit kit = new TestKit();
	EdgeInferencePanel panel = new EdgeInferencePanel(kit.s);

	@After
	public void allDialogsAnswered() {
		TestKit.assertAllAnswered();
	}

	@Test
	public void transformationEdgesAreAddedAndRemoved() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		answer("m.csv");
		// Adducts are added first so that the later edge count can show that removing
		// transformations leaves the adduct edges in place.
		button(panel, "Add Adducts").doClick();
		answer("m.csv");
		button(panel, "Add Transformations").doClick();

		// 182.07904 - 180.06339 = 2.01565 gives the hydrogenation. 260.02972 - 180.06339 and
		// 282.01166 - 202.04533 both equal 79.96633, giving the two phosphorylations.
		assertEquals(Set.of("180.06339-182.07904", "180.06339-260.02972", "202.04533-282.01166"), pairs(net, "ab initio", true));
		CyRow row = edges(net, "Transformation", "Hydrogenation").get(0);
		assertEquals(2.01565, row.get("TransMass", Double.class), 1e-9);
		// Both masses are copied straight from the file, so an exact comparison with zero
		// tolerance is used.
		assertEquals(180.06339, row.get("Lower mass", Double.class), 0);
		assertEquals(182.07904, row.get("Higher mass", Double.class), 0);

		answer("m.csv");
		button(panel, "Remove Transforms").doClick();
		assertTrue(pairs(net, "ab initio", true).isEmpty());
		// The two edges left are the M+Na adducts added first, so the removal touched
		// transformation edges only.
		assertEquals(2, net.getEdgeList().size());
	}

	@Test
	public void adductEdgesAreAddedAndRemoved() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		answer("m.csv");
		button(panel, "Add Transformations").doClick();
		answer("m.csv");
		button(panel, "Add Adducts").doClick();

		// Each M+Na pair differs by 21.98194: 202.04533 - 180.06339 and 282.01166 - 260.02972.
		assertEquals(Set.of("180.06339-202.04533", "260.02972-282.01166"), pairs(net, "isAdduct", true));
		assertEquals(2, edges(net, "Adduct", "M+Na").size());

		answer("m.csv");
		button(panel, "Remove Adducts").doClick();
		assertTrue(pairs(net, "isAdduct", true).isEmpty());
		// The three transformation edges added before the adducts survive the adduct removal.
		assertEquals(3, net.getEdgeList().size());
	}

	@Test
	public void eachLayoutAskedForRunsOnce() throws Exception {
		kit.load("m.csv", TestKit.MASSES);
		List<String> runs = new ArrayList<String>();
		// The replacement layout manager records the name of each layout whose task runs, so the
		// test sees which layouts the adduct action applies and in what order.
		kit.s.setCyLayoutAlgorithmManager(new CyLayoutAlgorithmManager() {
			public CyLayoutAlgorithm getDefaultLayout() {
				// The default layout reports itself as force-directed, so a run under that name
				// shows that the action used the default layout.
				return getLayout("force-directed");
			}

			public CyLayoutAlgorithm getLayout(String name) {
				return new CyLayoutAlgorithm() {
					public String getName() {
						return name;
					}

					public Object createLayoutContext() {
						return null;
					}

					public TaskIterator createTaskIterator(CyNetworkView view, Object context, Set<View<CyNode>> nodeViews, String attribute) {
						// The task only records the layout name and moves no node.
						return new TaskIterator(monitor -> runs.add(name));
					}
				};
			}
		});
		answer("m.csv");
		button(panel, "Add Adducts").doClick();
		// Grid runs first, then the default layout, and each runs exactly once.
		assertEquals(List.of("grid", "force-directed"), runs);
	}

	@Test
	public void correlationEdgesAreAddedAndRemoved() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		answer("m.csv");
		button(panel, "Add Correlation Edges").doClick();

		// Only 180.06339, 182.07904 and 202.04533 get correlation edges, with each pair linked
		// once and tagged with interaction r0.
		assertEquals(Set.of("180.06339-182.07904", "180.06339-202.04533", "182.07904-202.04533"), pairs(net, "interaction", "r0"));
		CyRow row = edges(net, "interaction", "r0").get(0);
		assertEquals(0.9995, row.get("Correlation", Double.class), 1e-4);
		assertEquals(182.07904, row.get("Higher mass", Double.class), 0);
		assertEquals(180.06339, row.get("Lower mass", Double.class), 0);

		answer("m.csv");
		button(panel, "Remove Correlations").doClick();
		// The three correlation edges are removed and no other edges existed, so the edge list is
		// empty.
		assertEquals(0, net.getEdgeList().size());
	}

	@Test
	public void withNoNetworkChosenTheButtonsChangeNothing() throws Exception {
		// no network yet; then a network, the RT lock on and the network dialog left unanswered
		button(panel, "Add Transformations").doClick();
		button(panel, "Remove Transforms").doClick();
		button(panel, "Add Adducts").doClick();
		button(panel, "Remove Adducts").doClick();
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		// The RT lock is switched on and no answer is queued, so the adduct action must neither
		// add edges nor take an answer.
		kit.s.setRTRestricted(true);
		button(panel, "Add Adducts").doClick();
		assertEquals(0, net.getEdgeList().size());
	}

	@Test
	public void aTransformationCountsWithinThePpmWindowOnly() throws Exception {
		// 182.07904 + 0.00036 is just inside 2 ppm of 182.07904, + 0.00040 just outside
		CyNetwork net = kit.load("ppm.csv", "mass", "180.06339", "182.07940", "182.07944");
		answer("ppm.csv");
		// The engine is called directly rather than through the button, but the queued answer
		// still names the network it works on.
		TransformationEngine.addTransformationsV1(kit.s);
		assertEquals(Set.of("180.06339-182.07940"), pairs(net, "ab initio", true));
	}

	@Test
	public void pairsAfterRepeatedMassesAreTriedToo() throws Exception {
		// the last two masses of the list come after three equal ones
		CyNetwork net = kit.load("d.csv", "mass", "300.10000", "300.10000", "300.10000", "180.06339", "182.07904");
		answer("d.csv");
		TransformationEngine.addTransformationsV1(kit.s);
		assertEquals(Set.of("180.06339-182.07904"), pairs(net, "ab initio", true));
	}

	@Test
	public void theRtLockKeepsPairsApartInRtFromAdductEdges() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		kit.s.setRTRestricted(true);
		// With the lock on and an RT window of 1.0, only one of the two M+Na pairs,
		// 180.06339-202.04533, is close enough in RT.
		kit.s.setRtWindow(1.0);
		answer("m.csv");
		AdductEngine.addAdductsVk(kit.s);
		assertEquals(Set.of("180.06339-202.04533"), pairs(net, "isAdduct", true));

		kit.s.setRtWindow(20.0);
		// Two answers are queued, one for the removal and one for re-adding adducts on the same
		// network.
		answer("m.csv", "m.csv");
		AdductEngine.removeAdducts(kit.s);
		AdductEngine.addAdductsVk(kit.s);
		// Widening the window to 20 lets the 260.02972-282.01166 pair through as well.
		assertEquals(Set.of("180.06339-202.04533", "260.02972-282.01166"), pairs(net, "isAdduct", true));

		// a mass with no RT gets no edge under the lock
		CyNetwork rt = kit.load("rt.csv", "mass,RT", "180.06339", "202.04533,5.2", "260.02972,20.0", "282.01166,20.5");
		answer("rt.csv");
		AdductEngine.addAdductsVk(kit.s);
		assertEquals(Set.of("260.02972-282.01166"), pairs(rt, "isAdduct", true));
	}

	@Test
	public void adductsOfMultimersAndMultipleChargesMatchTheirIons() throws Exception {
		// around the ion 180.06339: [M+2H]2+ and [2M+H]+, or [M-2H]2- and [2M-H]-; each pair reads
		// both ways (a doubly charged ion of M, or the ion of a dimer)
		CyNetwork pos = kit.load("pos.csv", "mass", "90.535335", "180.06339", "359.1195");
		answer("pos.csv");
		// Taking the ion 180.06339 as [M+H]+ gives M = 179.05611. Then (M + 2 x 1.00728) / 2 =
		// 90.535335 and 2M + 1.00728 = 359.1195, so each pair carries two adduct edges.
		AdductEngine.addAdductsVk(kit.s);
		assertEquals(List.of("M+2H", "2M+H"), labels(pos, "90.535335-180.06339"));
		assertEquals(List.of("M+2H", "2M+H"), labels(pos, "180.06339-359.1195"));

		CyNetwork neg = kit.load("neg.csv", "mass", "89.528055", "180.06339", "361.13406");
		answer("neg.csv");
		// Taking 180.06339 as [M-H]- gives M = 181.07067. Then (M - 2 x 1.00728) / 2 = 89.528055
		// and 2M - 1.00728 = 361.13406.
		AdductEngine.addAdductsVk(kit.s);
		assertEquals(List.of("M-2H", "2M-H"), labels(neg, "89.528055-180.06339"));
		assertEquals(List.of("M-2H", "2M-H"), labels(neg, "180.06339-361.13406"));

		// a mass between an ion and its doubly charged ion or dimer
		CyNetwork gap = kit.load("gap.csv", "mass", "90.535335", "150.00000", "180.06339");
		answer("gap.csv");
		AdductEngine.addAdductsVk(kit.s);
		// 150.00000 lies between the two masses in sorted order, yet it does not stop the match
		// between 90.535335 and 180.06339.
		assertEquals(List.of("M+2H", "2M+H"), labels(gap, "90.535335-180.06339"));
	}

	/**
	 * Collects the Adduct label of every edge that joins the two named nodes in either direction,
	 * in edge-list order. It returns one entry per edge and keeps repeats.
	 */
	static List<String> labels(CyNetwork net, String pair) {
		List<String> labels = new java.util.ArrayList<String>();
		for (CyEdge e : net.getEdgeList()) {
			String a = net.getRow(e.getSource()).get("name", String.class);
			String b = net.getRow(e.getTarget()).get("name", String.class);
			if (pair.equals(a + "-" + b) || pair.equals(b + "-" + a))
				labels.add(net.getRow(e).get("Adduct", String.class));
		}
		return labels;
	}
}
