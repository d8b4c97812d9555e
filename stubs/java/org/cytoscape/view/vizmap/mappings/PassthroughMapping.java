// Stand-in for the Cytoscape 3 API type PassthroughMapping: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.view.vizmap.VisualMappingFunction;

/** Shows a column's value as it is. */
public interface PassthroughMapping<K, V> extends VisualMappingFunction<K, V> {
}
