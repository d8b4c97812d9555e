/*
 * Supplies a Comparator for sorting TransMass values, comparing their primitive transformation
 * masses directly with < and ==.
 */
package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.Comparator;

/**
 * Orders transformations by ascending transformation mass.
 */
public class TransMassComparator implements Comparator<TransMass>{
   
    @Override
    public int compare(TransMass o1, TransMass o2) {
        double m1 = o1.getTransformationMass();
        double m2 = o2.getTransformationMass();
        
        if (m1 < m2) return -1;
        else if (m1 == m2) return 0;
        else return 1;
      
    }

}
