package org.cytoscape.MetaNetter_2.structure.biology;

/**
 * A transformation of the library: its label, its formula and the mass it adds to a metabolite.
 * A new transformation is selected, so it takes part in the next run until deselected.
 */
public class TransMass {
	private String label;
	private String formula;
	private double transformationMass;
	private boolean selected = true;

	public TransMass(String label, String formula, double mass) {
		this.label = label;
		this.formula = formula;
		this.transformationMass = mass;
	}

	public String getLabel() {
		return label;
	}

	public String getFormula() {
		return formula;
	}

	public double getTransformationMass() {
		return transformationMass;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
