/*
 * Orders masses ascending by exact value with no tolerance, unlike the windowed Mass.compare.
 */
package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.Comparator;

public class MassComparator implements Comparator<Mass>{

	@Override
	public int compare(Mass o1, Mass o2) {
		double m1 = o1.getMass();
		double m2 = o2.getMass();
		if(m1 < m2){
			return(-1);
		}else if(m1 == m2){
			return(0);
		}else{
			return(1);
		}
	}
	

}
