// Stand-in for the Cytoscape 3 API type DiscreteMapping: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.view.vizmap.VisualMappingFunction;

public interface DiscreteMapping<K, V> extends VisualMappingFunction<K, V> {

	void putMapValue(K key, V value);

	V getMapValue(K key);
}
