// Stand-in for the Cytoscape 3 API type VisualMappingFunction: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.VisualProperty;

/** Maps the values (of type K) of one column onto the values (of type V) of one visual property. */
public interface VisualMappingFunction<K, V> {

	String getMappingColumnName();

	Class<K> getMappingColumnType();

	VisualProperty<V> getVisualProperty();
}
