package org.cytoscape.MetaNetter_2.internal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cytoscape.MetaNetter_2.structure.biology.AdductMass;

/**
 * Reads an adduct library into the session, replacing the one it held. One adduct a line,
 * tab-separated: label, formula, mer, charge, polarity (+ or -), mass; the mass is what
 * AdductEngine adds to one ion to reach the other.
 */
public class AdductInput {
	protected MetaNetterSession s;

	public AdductInput(MetaNetterSession s) {
		this.s = s;
	}

	/**
	 * Reads the default library shipped with the app.
	 */
	public void resourceBuffer() {
		read(getClass().getResourceAsStream("/adducts.txt"));
	}

	/**
	 * Reads a user's library file.
	 */
	public void fileBuffer(String path) {
		try {
			read(new FileInputStream(path));
		} catch (IOException e) {
			System.err.println("Cannot read adduct file " + path + ": " + e);
		}
	}

	protected void read(InputStream in) {
		ArrayList<AdductMass> library = new ArrayList<AdductMass>();
		try {
			for (String[] cells : TransformationInput.readCells(in))
				library.add(new AdductMass(cells[0], cells[1], Integer.parseInt(cells[2]), Integer.parseInt(cells[3]),
						cells[4].equals("+"), Double.parseDouble(cells[5])));
		} catch (IOException e) {
			System.err.println("Cannot read adducts: " + e);
			return;
		}
		s.getAdducts().clear();
		s.getAdducts().addAll(library);
	}
}
