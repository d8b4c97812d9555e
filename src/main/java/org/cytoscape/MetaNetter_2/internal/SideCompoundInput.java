package org.cytoscape.MetaNetter_2.internal;

import java.io.IOException;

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
		try {
			for (String[] cells : TransformationInput.readCells(getClass().getResourceAsStream("/sidecompounds.txt")))
				s.getSideCompounds().add(new SideCompound(cells[0]));
		} catch (IOException e) {
			System.err.println("Cannot read side compounds: " + e);
		}
	}
}
