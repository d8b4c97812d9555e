/*
 * Checks that each control on the VisMap tab writes its mapping or default into the host's visual
 * style. Node size and fill follow chosen columns, edge width follows correlation or a manual
 * value, and edge colour follows correlation, backbone or transformation mass. Setup loads a mass
 * file, adds transformation and correlation edges, and fills the network list and column boxes as
 * showing the tab does. Several combo boxes are static fields of VisualPanel, so the tests reach
 * them through the class.
 */
package org.cytoscape.MetaNetter_2.gui;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.JRadioButton;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.MetaNetter_2.structure.biology.TransformationEngine;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.ContinuousMappingPoint;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The VisMap tab: each control puts the mapping or default it names in the style.
 */
public class VisualPanelTest {
	TestKit kit = new TestKit();
	VisualPanel panel;

	@Before
	public void networkWithEdges() throws Exception {
		kit.load("m.csv", TestKit.MASSES);
		// One answer is queued for the transformation edges and one for the correlation edges
		// added next.
		answer("m.csv", "m.csv");
		TransformationEngine.addTransformationsV1(kit.s);
		kit.s.getCorrelationMatrices().addCorrelationEdges();
		panel = new VisualPanel(kit.s);
		// as selecting the tab does
		panel.initialiseNetworkList();
		panel.populateComboBox();
	}

	@After
	public void allDialogsAnswered() {
		TestKit.assertAllAnswered();
	}

	VisualMappingFunction<?, ?> mapping(VisualProperty<?> property) {
		// Reads what the panel put in the style for the property, or null when nothing is mapped.
		return kit.host.style.getVisualMappingFunction(property);
	}

	/** The column and the values of the first and last points of a continuous mapping. */
	String points(VisualProperty<?> property) {
		List<? extends ContinuousMappingPoint<?, ?>> points = ((ContinuousMapping<?, ?>) mapping(property)).getAllPoints();
		// Formats the column name and the values of points 0 and 1, for example s2 400.0 4100.0.
		return mapping(property).getMappingColumnName() + " " + points.get(0).getValue() + " " + points.get(1).getValue();
	}

	@Test
	public void nodeSizeAndColourFollowTheChosenNetworkAndColumns() throws Exception {
		// Selecting the column is enough: the panel maps node width and height on it with no
		// further call.
		VisualPanel.conditionBox.setSelectedItem("s2");
		assertEquals("s2 400.0 4100.0", points(BasicVisualLexicon.NODE_WIDTH));
		assertEquals("s2 400.0 4100.0", points(BasicVisualLexicon.NODE_HEIGHT));
		VisualPanel.conditionColBox.setSelectedItem("s3");
		// Fill colour has its own box, separate from the size column.
		assertEquals("s3 300.0 5900.0", points(BasicVisualLexicon.NODE_FILL_COLOR));

		// showing the tab again lists each column once
		panel.populateComboBox();
		assertEquals(VisualPanel.conditionBox.getItemCount(), VisualPanel.conditionColBox.getItemCount());

		button(panel, "Clear Visual Mapping").doClick();
		assertNull(mapping(BasicVisualLexicon.NODE_WIDTH));
		assertNull(mapping(BasicVisualLexicon.NODE_FILL_COLOR));

		// choosing another network lists its own columns and maps on them
		kit.load("c.csv", "mass,ctrl,treated", "180.06339,10,30", "182.07904,20,60");
		panel.initialiseNetworkList();
		// Choosing c.csv refills the column boxes from that network's node table.
		panel.networkBox.setSelectedItem("c.csv");
		assertEquals(Arrays.asList("mass", "ctrl", "treated"), Arrays.asList(VisualPanel.conditionBox.getItemAt(0),
				VisualPanel.conditionBox.getItemAt(1), VisualPanel.conditionBox.getItemAt(2)));
		assertEquals(3, VisualPanel.conditionColBox.getItemCount());
		VisualPanel.conditionBox.setSelectedItem("treated");
		// 30.0 and 60.0 are the two treated values in c.csv.
		assertEquals("treated 30.0 60.0", points(BasicVisualLexicon.NODE_WIDTH));
		assertEquals("mass 180.06339 182.07904", points(BasicVisualLexicon.NODE_FILL_COLOR));
	}

	@Test
	public void aNetworkWithoutAViewTakesTheMappingToo() {
		CyNetwork bare = kit.host.networkFactory.createNetwork();
		bare.getRow(bare).set("name", "bare");
		bare.getDefaultNodeTable().createColumn("s1", Double.class, false);
		bare.getRow(bare.addNode()).set("s1", 5.0);
		kit.host.networkManager.addNetwork(bare);
		panel.initialiseNetworkList();
		panel.networkBox.setSelectedItem("bare");
		// A single node with s1 = 5.0 gives both points the value 5.0.
		assertEquals("s1 5.0 5.0", points(BasicVisualLexicon.NODE_WIDTH));
	}

	@Test
	public void edgeWidthIsTheCorrelationMappingOrTheManualWidthChosen() {
		JRadioButton correlation = button(panel, "Correlation");
		JRadioButton manual = button(panel, "Manual");
		// Manual is clicked first, so the Correlation click is a real switch back.
		manual.doClick();
		correlation.doClick();
		// The values are formatted to four decimals so the check does not depend on digits further
		// out.
		assertEquals("correlation 0.9898 0.9995", String.format("%s %.4f %.4f", mapping(BasicVisualLexicon.EDGE_WIDTH)
				.getMappingColumnName(), ((ContinuousMapping<?, ?>) mapping(BasicVisualLexicon.EDGE_WIDTH)).getAllPoints().get(0).getValue(),
				((ContinuousMapping<?, ?>) mapping(BasicVisualLexicon.EDGE_WIDTH)).getAllPoints().get(1).getValue()));

		panel.widthField.setText("4");
		// Enter in the width field stores 4 as the manual width.
		panel.widthField.postActionEvent();
		manual.doClick();
		// A rollover on Correlation must not bring its mapping back.
		correlation.getModel().setRollover(true);
		assertNull(mapping(BasicVisualLexicon.EDGE_WIDTH));
		assertEquals(4.0, kit.host.style.getDefaultValue(BasicVisualLexicon.EDGE_WIDTH), 0);
	}

	@Test
	public void edgeColourFollowsCorrelationBackboneOrTransformationMass() {
		VisualProperty<?> paint = BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT;
		button(panel, "Transforms").doClick();
		// hovering over a button sets nothing
		button(panel, "Backbone").getModel().setRollover(true);
		// TransMass runs from the hydrogenation 2.01565 to the phosphorylation 79.96633.
		assertEquals("TransMass 2.01565 79.96633", String.format("%s %.5f %.5f", mapping(paint).getMappingColumnName(),
				((ContinuousMapping<?, ?>) mapping(paint)).getAllPoints().get(0).getValue(),
				((ContinuousMapping<?, ?>) mapping(paint)).getAllPoints().get(1).getValue()));

		button(panel, "Backbone").doClick();
		// Backbone uses a discrete mapping in which the value backbone maps to red.
		assertEquals(Color.RED, ((DiscreteMapping<String, ?>) mapping(paint)).getMapValue("backbone"));

		// The search is limited to edgeColourPanel because the edge width controls also have a
		// button labelled Correlation.
		button(panel.edgeColourPanel, "Correlation").doClick();
		assertEquals("correlation", mapping(paint).getMappingColumnName());

		button(panel, "Clear Visual Mapping").doClick();
		assertNull(mapping(paint));
	}
}
