// Stand-in for the Cytoscape 3 API type ContinuousMapping: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap.mappings;

import java.util.List;

import org.cytoscape.view.vizmap.VisualMappingFunction;

public interface ContinuousMapping<K, V> extends VisualMappingFunction<K, V> {

	void addPoint(K value, BoundaryRangeValues<V> range);

	/** The points in the order added. */
	List<ContinuousMappingPoint<K, V>> getAllPoints();
}
