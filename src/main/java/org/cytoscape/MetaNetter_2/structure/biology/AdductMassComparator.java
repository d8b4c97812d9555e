package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.Comparator;

/**
 * A Comparator for AdductMass objects - best fit for use with treesorting
 * 
 */
public class AdductMassComparator implements Comparator<AdductMass> {

	/**
	 * Orders by adduct mass alone; two adducts with the same mass compare equal, so a TreeSet
	 * keeps only one.
	 */
	public int compare(AdductMass o1, AdductMass o2) {
		double m1 = o1.getAdductMass();
		double m2 = o2.getAdductMass();

		if (m1 < m2) {
			return -1;
		}
		if (m1 == m2) {
			return 0;
		}
		return 1;
	}
}
