package org.cytoscape.MetaNetter_2.structure.biology;

/**
 * A side compound (water, ATP, NAD...) that MetExplore networks leave out, known by its
 * dbIdentifier.
 */
public class SideCompound {
	private String dbIdentifier;

	public SideCompound(String dbIdentifier) {
		this.dbIdentifier = dbIdentifier;
	}

	public String getDbIdentifier() {
		return dbIdentifier;
	}
}
