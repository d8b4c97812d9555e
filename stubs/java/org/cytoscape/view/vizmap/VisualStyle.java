// Stand-in for the Cytoscape 3 API type VisualStyle: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;

public interface VisualStyle {

	<V> void setDefaultValue(VisualProperty<V> property, V value);

	<V> V getDefaultValue(VisualProperty<V> property);

	/** Replaces the mapping of the function's visual property. */
	void addVisualMappingFunction(VisualMappingFunction<?, ?> function);

	void removeVisualMappingFunction(VisualProperty<?> property);

	<V> VisualMappingFunction<?, V> getVisualMappingFunction(VisualProperty<V> property);

	void apply(CyNetworkView view);
}
