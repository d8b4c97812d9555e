/*
 * Checks the correlation matrices behind correlation edges. The first two tests load a
 * mass-by-sample CSV into a network through TestKit and pass its file name to answer. They then
 * run addCorrelationEdges through kit.s and compare the edge pairs whose interaction is r0. The
 * third test builds CorrelationMatrices directly and compares its second-order correlations.
 */
package org.cytoscape.MetaNetter_2.structure.matrix;

import static org.cytoscape.MetaNetter_2.TestKit.answer;
import static org.cytoscape.MetaNetter_2.TestKit.pairs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.model.CyNetwork;
import org.junit.Test;

/**
 * The correlation matrices behind Add Correlation Edges.
 */
public class CorrelationMatricesTest {
	/**
	 * JUnit 4 makes a new test instance for each test method, so each test gets its own kit.
	 */
	TestKit kit = new TestKit();

	@Test
	public void eachRunScoresTheNetworkItWasGiven() throws Exception {
		kit.load("m.csv", TestKit.MASSES);
		answer("m.csv");
		kit.s.getCorrelationMatrices().addCorrelationEdges();
		// only the first and the last mass correlate here
		CyNetwork other = kit.load("o.csv", "mass,s1,s2,s3", "100.0,1,2,3", "200.0,3,1,2", "300.0,1,2,3.1");
		answer("o.csv");
		kit.s.getCorrelationMatrices().addCorrelationEdges();
		assertEquals(Set.of("100.0-300.0"), pairs(other, "interaction", "r0"));
		TestKit.assertAllAnswered();
	}

	@Test
	public void aMissingMeasurementLeavesOutOnlyItsSample() throws Exception {
		// the second mass lacks s2; over s1, s3 and s4 the two masses correlate
		CyNetwork net = kit.load("m.csv", "mass,s1,s2,s3,s4", "100.0,1,2,3,4", "200.0,1.1,,2.9,4.2");
		answer("m.csv");
		kit.s.getCorrelationMatrices().addCorrelationEdges();
		assertEquals(Set.of("100.0-200.0"), pairs(net, "interaction", "r0"));
		TestKit.assertAllAnswered();
	}

	@Test
	public void secondOrderKeepsTheSmallestPartialCorrelation() throws Exception {
		CyNetwork net = kit.load("m.csv", TestKit.MASSES);
		CorrelationMatrices m = new CorrelationMatrices(kit.s);
		// Covers all 30 ordered pairs of distinct indices 0 to 5. With delta 0, assertNotEquals
		// fails only when a value is exactly Double.MAX_VALUE.
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 6; y++)
				if (x != y)
					assertNotEquals(Double.MAX_VALUE, m.getCorrelation(x, y, 2, net), 0);
		double firstTried = m.getSecondOrderCorrelation(0, 1, 2, 3, net);
		// The order-2 value must be no larger in magnitude than this one candidate: if firstTried
		// is -0.4, the result must lie in [-0.4, 0.4].
		assertTrue(Math.abs(m.getCorrelation(0, 1, 2, net)) <= Math.abs(firstTried));
	}
}
