/*
 * Builds the Correlate and Infer panels directly on a TestKit session, without a framework, and
 * checks that the thresholds typed and the order chosen on the Correlate tab are what Add
 * Correlation Edges on the Infer tab uses, and that Save writes the order's matrix. Edges of order
 * k are recognised by the interaction value r followed by k.
 */
package org.cytoscape.MetaNetter_2.gui;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.button;
import static org.cytoscape.MetaNetter_2.TestKit.pairs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.swing.JRadioButton;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.model.CyNetwork;
import org.junit.After;
import org.junit.Test;

/**
 * The Correlate tab: the order and thresholds that Add Correlation Edges uses, and Save.
 */
public class CorrelationPanelTest {
	/**
	 * A new TestKit per test clears the shared answer queue, and the panels share its session.
	 */
	TestKit kit = new TestKit();
	CorrelationPanel panel = new CorrelationPanel(kit.s);
	EdgeInferencePanel infer = new EdgeInferencePanel(kit.s);

	@After
	public void allDialogsAnswered() {
		TestKit.assertAllAnswered();
	}

	void addCorrelationEdges(String net) {
		answer(net);
		button(infer, "Add Correlation Edges").doClick();
	}

	@Test
	public void theThresholdsTypedAreTheOnesUsed() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		panel.minimumTF[0].setText("0.995");
		panel.minimumTF[0].postActionEvent();
		addCorrelationEdges("m.csv");
		// Among A, B and D, which correlate above 0.98, only A and B stay above 0.995.
		assertEquals(Set.of("180.06339-182.07904"), pairs(net, "interaction", "r0"));

		panel.minimumTF[0].setText("0.98");
		panel.minimumTF[0].postActionEvent();
		panel.maximumTF[0].setText("0.995");
		panel.maximumTF[0].postActionEvent();
		addCorrelationEdges("m.csv");
		// The exact set shows the earlier A to B edge is not kept, and the pairs between 0.98 and
		// 0.995 are A with D and B with D.
		assertEquals(Set.of("180.06339-202.04533", "182.07904-202.04533"), pairs(net, "interaction", "r0"));
	}

	@Test
	public void theOrderChosenIsTheOneUsedWhateverTheMouseDoes() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		JRadioButton first = button(panel, "1");
		JRadioButton second = button(panel, "2");
		first.doClick();
		// Hovering over the other button must not change the selection, so only order 1 stays
		// selected.
		second.getModel().setRollover(true);
		assertTrue(kit.s.orderSelected(1));
		assertFalse(kit.s.orderSelected(0));
		assertFalse(kit.s.orderSelected(2));

		panel.minimumTF[1].setText("-1");
		panel.minimumTF[1].postActionEvent();
		addCorrelationEdges("m.csv");
		assertTrue(pairs(net, "interaction", "r0").isEmpty());
		// A minimum of -1 admits every pair of the six masses, 6 × 5 / 2 = 15, and order 0 gets no
		// edges since it was not chosen.
		assertEquals(15, pairs(net, "interaction", "r1").size());
	}

	@Test
	public void saveWritesTheOrdersMatrixToTheChosenFile() throws Exception {
		kit.load("m.csv", TestKit.MASSES);
		addCorrelationEdges("m.csv");
		File file = new File(Files.createTempDirectory("save").toFile(), "matrix.txt");
		// The first reply picks the network, the second is the file path for the save dialog.
		answer("m.csv", file.getPath());
		button(panel, "Save").doClick();

		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("Correlation order: 0", lines.get(0));
		// The header starts with a tab for the row-label column, lists masses in load order and
		// ends each cell with a tab.
		assertEquals("\t180.06339\t182.07904\t260.02972\t202.04533\t282.01166\t300.10000\t", lines.get(1));
		// A 1 marks an edge at the default thresholds and the diagonal, here A with itself, B and
		// D.
		assertEquals("180.06339\t1\t1\t0\t1\t0\t0\t", lines.get(2));
		// every row is whole, so its cells sit under the header's columns
		assertEquals("182.07904\t1\t1\t0\t1\t0\t0\t", lines.get(3));
		// The unrelated mass 300.10000 links only to itself.
		assertEquals("300.10000\t0\t0\t0\t0\t0\t1\t", lines.get(7));
	}
}
