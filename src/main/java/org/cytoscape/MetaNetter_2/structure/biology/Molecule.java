package org.cytoscape.MetaNetter_2.structure.biology;

/**
 * A named molecule that a mass may stand for.
 */
public class Molecule {
	private String id;
	private String name;
	private String formula;
	private double mass;

	public Molecule(String id, String name, String formula, double mass) {
		this.id = id;
		this.name = name;
		this.formula = formula;
		this.mass = mass;
	}

	public String getName() {
		return name;
	}

	public String getFormula() {
		return formula;
	}
}
