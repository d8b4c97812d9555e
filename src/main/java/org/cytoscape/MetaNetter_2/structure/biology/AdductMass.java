package org.cytoscape.MetaNetter_2.structure.biology;

/**
 * Basic object representing Adducts as mass values
 * 
 */
public class AdductMass {
	private double adductMass;
	private String formula;
	private String label;
	private int chargeNumber;
	private int mer;
	private boolean polarity;

	/**
	 * Base AdductMass object. Sole purpose of the object is of
	 * basic storage and return of values.
	 * 
	 * @param name : Adduct label
	 * @param formula : Adduct formula (e.g., H, CH2CH3)
	 * @param mer : Multimer level (e.g., 2M, 3M...)
	 * @param charge : Charge level number
	 * @param polarity : Polarity (either positive or negative)
	 * @param mass : Partial mass specific to this adduct type, used for computation
	 */
	public AdductMass(String name, String formula, int mer, int charge, boolean polarity, double mass) {
		super();
		this.adductMass = mass;
		this.formula = formula;
		this.label = name;
		this.polarity = polarity;
		this.mer = mer;
		this.chargeNumber = charge;
	}

	public int getMer() {
		return mer;
	}

	public void setMer(int mer) {
		this.mer = mer;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getAdductMass() {
		return adductMass;
	}

	public void setAdductMass(double adductMass) {
		this.adductMass = adductMass;
	}

	/**
	 * Defaults to true, so a new adduct takes part in matching until deselected.
	 */
	private boolean selected = true;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setChargeNumber(int chargeNumber){
		this.chargeNumber = chargeNumber;
	}
	
	public int getChargeNumber(){
		return chargeNumber;
	}
	
	public void setPolarity(boolean polarity){
		this.polarity = polarity;
	}
	
	public boolean getPolarity(){
		return polarity;
	}
}
