package org.cytoscape.MetaNetter_2.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.cytoscape.MetaNetter_2.structure.biology.SideCompound;

/**
 * Reads the shipped list of side compounds, one MetExplore dbIdentifier a line, into the session.
 */
public class SideCompoundInput {
	protected MetaNetterSession s;

	public SideCompoundInput(MetaNetterSession s) {
		this.s = s;
	}

	public void resourceBuffer() {
		s.getSideCompounds().clear();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(getClass().getResourceAsStream("/sidecompounds.txt")))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty() && !line.startsWith("#"))
					s.getSideCompounds().add(new SideCompound(line.trim()));
			}
		} catch (IOException e) {
			System.err.println("Cannot read side compounds: " + e);
		}
	}
}
