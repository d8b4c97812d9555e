package org.cytoscape.MetaNetter_2.internal;

/**
 * Gson-mapped metabolite record of a MetExplore biosource.
 */
public class MetExploreMetaboliteJSON {
	private String id;
	private String name;
	private String dbIdentifier;
	private String chemicalFormula;
	private String exactNeutralMass;
	/**
	 * The node columns a metabolite fills in a network.
	 */
	private static String[] allTags = { "id", "name", "dbIdentifier", "chemicalFormula", "exactNeutralMass", "mass" };

	public static String[] getAllTags() {
		return allTags;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDBIdentifier() {
		return dbIdentifier;
	}

	public String getChemicalFormula() {
		return chemicalFormula;
	}

	public String getExactNeutralMass() {
		return exactNeutralMass;
	}
}
