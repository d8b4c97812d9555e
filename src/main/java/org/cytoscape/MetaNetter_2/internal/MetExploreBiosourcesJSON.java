package org.cytoscape.MetaNetter_2.internal;

/**
 * Gson-mapped biosource record of MetExplore.
 */
public class MetExploreBiosourcesJSON {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
