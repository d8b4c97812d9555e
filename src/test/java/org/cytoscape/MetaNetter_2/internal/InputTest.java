/*
 * Tests the input readers one at a time: formula masses, reaction links, library files that
 * replace the session's transformation and adduct lists, and mass files that become networks with
 * their columns. Tests that need a session build their own TestKit, while the formula and reaction
 * checks need none.
 */
package org.cytoscape.MetaNetter_2.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cytoscape.MetaNetter_2.TestKit;
import org.cytoscape.MetaNetter_2.structure.biology.AdductMass;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.junit.Test;

/**
 * The readers of the libraries and of mass files, formula masses and reaction links.
 */
public class InputTest {

	@Test
	public void formulaMassSumsMonoisotopicMassesOfItsElements() {
		MolecularWeightCalc calc = new MolecularWeightCalc();
		// For C6H12O6: 6 x 12 + 12 x 1.007825 + 6 x 15.994915 = 180.06339.
		assertEquals(180.06339, calc.convertToMass("C6H12O6"), 1e-5);
		assertEquals(22.98977 + 34.96885, calc.convertToMass("NaCl"), 1e-5);
		// This is glucose plus HPO3: 180.06339 + 79.96633 = 260.02972.
		assertEquals(260.02972, calc.convertToMass("C6H13O9P"), 1e-5);
	}

	@Test
	public void reactionLinksEachSubstrateToEachProduct() {
		// The last argument gives the side, with 0 for a substrate and 1 for a product, as the
		// expected links show.
		Reaction r = new Reaction("R1", "a", 0);
		r.addMetabolite("b", 0);
		r.addMetabolite("c", 1);
		r.addMetabolite("d", 1);
		List<String> links = new ArrayList<String>();
		for (String[] link : r.buildLinks())
			links.add(link[0] + ">" + link[1]);
		// Substrates a and b each link to products c and d, 2 x 2 = 4 links, with the substrate as
		// the outer loop.
		assertEquals(List.of("a>c", "a>d", "b>c", "b>d"), links);
		// A reaction with no product has nothing to link.
		assertTrue(new Reaction("R2", "a", 0).buildLinks().isEmpty());
	}

	@Test
	public void libraryFilesReplaceTheSessionsLibraries() throws Exception {
		TestKit kit = new TestKit();
		assertTrue(kit.s.getTransformations().size() > 1);
		assertTrue(kit.s.getAdducts().size() > 1);
		assertTrue(kit.s.getSideCompounds().size() > 1);

		File dir = Files.createTempDirectory("lib").toFile();
		File trans = new File(dir, "t.txt");
		// The file holds a comment line, a blank line, and two tab-separated lines of label,
		// formula and mass.
		Files.write(trans.toPath(), List.of("# mine", "Oxygen\tO\t15.99491", "", "Water\tH2O\t18.01056"));
		new TransformationInput(kit.s).fileBuffer(trans.getPath());
		// Reading the same file twice still leaves two entries, so loading replaces the list
		// rather than appending to it.
		new TransformationInput(kit.s).fileBuffer(trans.getPath());
		assertEquals(2, kit.s.getTransformations().size());
		assertEquals("Water", kit.s.getTransformations().get(1).getLabel());
		assertEquals(18.01056, kit.s.getTransformations().get(1).getTransformationMass(), 0);

		File adducts = new File(dir, "a.txt");
		Files.write(adducts.toPath(), List.of("2M-H\tH\t2\t1\t-\t1.00728"));
		new AdductInput(kit.s).fileBuffer(adducts.getPath());
		assertEquals(1, kit.s.getAdducts().size());
		AdductMass a = kit.s.getAdducts().get(0);
		// Read back, the line's fields give 2 as the multimer count, 1 as the charge, - as
		// negative polarity and 1.00728 as the mass.
		assertEquals(2, a.getMer());
		assertEquals(1, a.getChargeNumber());
		assertFalse(a.getPolarity());
		assertEquals(1.00728, a.getAdductMass(), 0);
	}

	@Test
	public void massFileGivesOneNodePerMassWithItsColumns() throws Exception {
		TestKit kit = new TestKit();
		// The mass and RT columns are named mz and rt here, yet they come out as mass and RT.
		CyNetwork net = kit.load("withrt.csv", "mz,rt,s1,s2", "180.06339,5.5,100,200", "182.07904,6,0,300");
		assertEquals(2, net.getNodeCount());
		// Node 1 is the second data line, so nodes follow file order and are named by their mass
		// text.
		CyRow row = net.getRow(net.getNodeList().get(1));
		assertEquals("182.07904", row.get("name", String.class));
		assertEquals(182.07904, row.get("mass", Double.class), 0);
		assertEquals(6.0, row.get("RT", Double.class), 0);
		assertEquals(300.0, row.get("s2", Double.class), 0);
		for (String column : new String[] { "Lower mass", "Higher mass", "TransMass", "ab initio", "Adduct", "isAdduct" })
			assertNotNull(column, net.getDefaultEdgeTable().getColumn(column));
		assertEquals(1, kit.host.viewManager.getNetworkViews(net).size());

		CyNetwork noRt = kit.load("nort.csv", "mass,a", "100.5,7");
		// The file has no RT column, so none is created.
		assertNull(noRt.getDefaultNodeTable().getColumn("RT"));
		assertEquals(7.0, noRt.getRow(noRt.getNodeList().get(0)).get("a", Double.class), 0);
		// Each network is named after its file.
		assertArrayEquals(new Object[] { "withrt.csv", "nort.csv" }, new Object[] { net.getRow(net).get("name", String.class),
				noRt.getRow(noRt).get("name", String.class) });
		TestKit.assertAllAnswered();
	}

	@Test
	public void yesLoadsIntoTheNetworkTheUserChooses() throws Exception {
		TestKit kit = new TestKit();
		CyNetwork first = kit.load("first.csv", "mass,a", "100.5,7");
		File more = new File(Files.createTempDirectory("m").toFile(), "more.csv");
		Files.write(more.toPath(), List.of("mass,a", "200.5,8"));
		// yes chooses loading into an existing network, and first.csv names which network.
		TestKit.answer("yes", "first.csv");
		new MassFileInput(kit.s, ",").parseMetabolomic(more.getPath());
		assertEquals(1, kit.host.networkManager.getNetworkSet().size());
		// The second file's one node joins the first network: 1 + 1 = 2.
		assertEquals(2, first.getNodeCount());
		TestKit.assertAllAnswered();
	}
}
