/*
 * Checks the Tables tab on a mass file that already has transformation and adduct edges. It covers
 * per-sample edge counts against an intensity threshold, per-sample mean intensity ratios, and
 * graphlet classes written to a node Class column and used for fill colour. Each test builds the
 * panel through the helper, clicks a table button, finds the result table by title, and reads the
 * s1 to s4 cells of a row keyed by an edge label or node name.
 */
package org.cytoscape.MetaNetter_2.gui;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.MetaNetter_2.structure.biology.AdductEngine;
import org.cytoscape.MetaNetter_2.structure.biology.TransformationEngine;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.junit.After;
import org.junit.Test;

/**
 * The Tables tab: totals and ratios per sample, graphlet classes and their colouring.
 */
public class SummaryTablePanelTest {
	TestKit kit = new TestKit();

	@After
	public void allDialogsAnswered() {
		TestKit.assertAllAnswered();
	}

	/** Loads the file, adds transformation and adduct edges, and builds the tab on it. */
	SummaryTablePanel panel(String file, String... lines) throws Exception {
		kit.load(file, lines);
		// One answer is queued for each engine run next on the same file.
		answer(file, file);
		TransformationEngine.addTransformationsV1(kit.s);
		AdductEngine.addAdductsVk(kit.s);
		return new SummaryTablePanel(kit.s);
	}

	CyTable table(String title) {
		// Searches every table, private ones included, by title and returns null when none
		// matches.
		for (CyTable t : kit.host.tableManager.getAllTables(true))
			if (t.getTitle().equals(title))
				return t;
		return null;
	}

	static <T> List<T> samples(CyTable table, String label, Class<T> type) {
		CyRow row = table.getRow(label);
		// Reads the cells in the fixed order s1 to s4. A missing count reads as null.
		return Arrays.asList(row.get("s1", type), row.get("s2", type), row.get("s3", type), row.get("s4", type));
	}

	@Test
	public void totalsCountTheEdgesWhoseEndsReachTheThresholdPerSample() throws Exception {
		SummaryTablePanel panel = panel("m.csv", TestKit.MASSES);
		panel.threshTextField.setText("2000");
		button(panel, "Transformation Totals Table").doClick();
		CyTable trans = table("Transformations(m.csv)");
		// A null cell means no hydrogenation edge counted in that sample at a threshold of 2000.
		assertEquals(Arrays.asList(null, 1, 1, 1), samples(trans, "Hydrogenation", Integer.class));
		assertEquals(Arrays.asList(null, 1, null, null), samples(trans, "Phosphorylation", Integer.class));
		// 79.96633 = 260.02972 - 180.06339.
		assertEquals(79.96633, trans.getRow("Phosphorylation").get("Mass", Double.class), 1e-5);

		panel.threshTextField.setText("1000");
		button(panel, "Adduct Totals Table").doClick();
		assertEquals(Arrays.asList(null, 1, 1, 1), samples(table("Adducts(m.csv)"), "M+Na", Integer.class));

		// text that is no number is reported and leaves the threshold in use
		panel.threshTextField.setText("2,000");
		button(panel, "Adduct Totals Table").doClick();
		// The threshold label still shows 1000, and the adduct counts equal those from the run at
		// 1000.
		assertEquals("1000", panel.threshold.getText());
		assertEquals(Arrays.asList(null, 1, 1, 1), samples(table("Adducts(m.csv)"), "M+Na", Integer.class));
	}

	@Test
	public void ratiosAreMeanTargetOverSourceIntensities() throws Exception {
		SummaryTablePanel panel = panel("m.csv", TestKit.MASSES);
		button(panel, "Transformation Ratios Table").doClick();
		List<Double> h = samples(table("Transformations(m.csv)"), "Hydrogenation", Double.class);
		// Hydrogenation has a single edge, 180.06339 to 182.07904, so each cell holds that edge's
		// ratio alone.
		assertEquals(2.0, h.get(0), 1e-9);
		assertEquals(2.05, h.get(1), 1e-9);
		// phosphorylation: 260.02972 / 180.06339 and 282.01166 / 202.04533 in s1: (4 + 0.2) / 2
		assertEquals(2.1, samples(table("Transformations(m.csv)"), "Phosphorylation", Double.class).get(0), 1e-9);

		button(panel, "Adduct Ratios Table").doClick();
		// M+Na in s1: (500 / 1000 + 100 / 4000) / 2
		assertEquals(0.2625, samples(table("Adducts(m.csv)"), "M+Na", Double.class).get(0), 1e-9);
		// Building the adduct ratios leaves the transformation ratios table as it was.
		assertEquals(2.0, samples(table("Transformations(m.csv)"), "Hydrogenation", Double.class).get(0), 1e-9);
	}

	@Test
	public void aZeroIntensityCountsAsHalfTheLowestIntensityLeavingRtOut() throws Exception {
		// RT is 1 for both nodes, below every intensity. If it counted, a zero would become 0.5
		// instead of 20.
		SummaryTablePanel panel = panel("z.csv", "mass,RT,s1,s2,s3,s4", "180.06339,1,0,50,60,70", "182.07904,1,40,100,60,0");
		button(panel, "Transformation Ratios Table").doClick();
		// the lowest intensity is 40, so a zero counts as 20
		assertEquals(Arrays.asList(2.0, 2.0, 1.0, 20.0 / 70), samples(table("Transformations(z.csv)"), "Hydrogenation", Double.class));
	}

	List<Integer> classes() {
		List<Integer> classes = new ArrayList<Integer>();
		// Class values are listed in node-table row order, so the expected lists depend on the
		// file's line order.
		for (CyRow row : kit.network("m.csv").getDefaultNodeTable().getAllRows())
			classes.add(row.get("Class", Integer.class));
		return classes;
	}

	@Test
	public void graphletsClassNodesWithTheSameTransformationCountsAndColourThem() throws Exception {
		SummaryTablePanel panel = panel("m.csv", TestKit.MASSES);
		// colouring before any graphlets table colours nothing
		button(panel, "Colour By Graphlets").doClick();
		// The colouring is checked before any graphlets table exists and leaves no fill colour
		// mapping.
		assertNull(kit.host.style.getVisualMappingFunction(BasicVisualLexicon.NODE_FILL_COLOR));
		panel.threshTextField.setText("100");
		button(panel, "Make Graphlets Table").doClick();
		CyTable graphlets = table("Graphlets(m.csv)");
		// Each graphlets row is keyed by node name and holds an edge count per transformation.
		assertEquals(Integer.valueOf(1), graphlets.getRow("180.06339").get("Hydrogenation", Integer.class));
		assertEquals(Integer.valueOf(1), graphlets.getRow("180.06339").get("Phosphorylation", Integer.class));

		// nodes 260.02972, 202.04533 and 282.01166 each have one phosphorylation and nothing else
		assertEquals(Arrays.asList(null, null, 0, 0, 0, null), classes());
		assertNull(graphlets.getRow("300.10000").get("Class", Integer.class));

		// above 400 the phosphorylation 202.04533-282.01166 no longer counts: a second table replaces the first
		panel.threshTextField.setText("500");
		// The rebuild uses the same title, so the new table replaces the old one and the lookup
		// below reads the new Class values.
		button(panel, "Make Graphlets Table").doClick();
		assertEquals(Arrays.asList(null, null, null, 0, 0, 0), classes());
		assertEquals(Integer.valueOf(0), table("Graphlets(m.csv)").getRow("300.10000").get("Class", Integer.class));

		button(panel, "Colour By Graphlets").doClick();
		ContinuousMapping<?, ?> colour = (ContinuousMapping<?, ?>) kit.host.style.getVisualMappingFunction(BasicVisualLexicon.NODE_FILL_COLOR);
		assertEquals("Class", colour.getMappingColumnName());
		// The first point of the colour mapping sits at class 0.
		assertEquals(0, colour.getAllPoints().get(0).getValue());

		// the Class column the graphlets left on the nodes is no sample of the ratios
		button(panel, "Transformation Ratios Table").doClick();
		assertEquals(2.0, samples(table("Transformations(m.csv)"), "Hydrogenation", Double.class).get(0), 1e-9);
	}
}
