package org.cytoscape.MetaNetter_2.internal;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Monoisotopic mass of a chemical formula such as C6H12O6 (180.0634), from the mass of the most
 * abundant isotope of each element.
 */
public class MolecularWeightCalc {
	protected static final HashMap<String, Double> ELEMENTS = new HashMap<String, Double>();
	static {
		ELEMENTS.put("H", 1.00782503207);
		ELEMENTS.put("C", 12.0);
		ELEMENTS.put("N", 14.0030740048);
		ELEMENTS.put("O", 15.99491461956);
		ELEMENTS.put("P", 30.97376163);
		ELEMENTS.put("S", 31.97207100);
		ELEMENTS.put("Na", 22.9897692809);
		ELEMENTS.put("K", 38.96370668);
		ELEMENTS.put("Cl", 34.96885268);
		ELEMENTS.put("Br", 78.9183371);
		ELEMENTS.put("I", 126.904473);
		ELEMENTS.put("F", 18.99840322);
		ELEMENTS.put("Se", 79.9165213);
		ELEMENTS.put("Mg", 23.985041700);
		ELEMENTS.put("Ca", 39.96259098);
		ELEMENTS.put("Fe", 55.9349375);
		ELEMENTS.put("Co", 58.9331950);
		ELEMENTS.put("Cu", 62.9295975);
		ELEMENTS.put("Zn", 63.9291422);
		ELEMENTS.put("Mn", 54.9380451);
		ELEMENTS.put("Mo", 97.9054082);
	}
	protected static final Pattern ATOM = Pattern.compile("([A-Z][a-z]?)(\\d*)");

	/**
	 * Sums each element's mass times its count; a symbol without a count counts once. A symbol
	 * missing from the table throws IllegalArgumentException.
	 */
	public double convertToMass(String formula) {
		double mass = 0.0;
		Matcher m = ATOM.matcher(formula);
		while (m.find()) {
			Double element = ELEMENTS.get(m.group(1));
			if (element == null)
				throw new IllegalArgumentException("Unknown element " + m.group(1) + " in " + formula);
			mass += element * (m.group(2).isEmpty() ? 1 : Integer.parseInt(m.group(2)));
		}
		return mass;
	}
}
