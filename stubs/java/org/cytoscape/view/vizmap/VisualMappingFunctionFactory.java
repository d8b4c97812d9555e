// Stand-in for the Cytoscape 3 API type VisualMappingFunctionFactory: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.VisualProperty;

public interface VisualMappingFunctionFactory {

	<K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String columnName, Class<K> columnType,
			VisualProperty<V> property);
}
