// Stand-in host for this project: the visual style of the stand-in Cytoscape API, not Cytoscape's code.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualStyle;

/** Keeps a default value and at most one mapping per visual property; it draws nothing. */
public class Style implements VisualStyle {

	private final Map<VisualProperty<?>, Object> defaults = new LinkedHashMap<VisualProperty<?>, Object>();
	private final Map<VisualProperty<?>, VisualMappingFunction<?, ?>> mappings = new LinkedHashMap<VisualProperty<?>, VisualMappingFunction<?, ?>>();

	public <V> void setDefaultValue(VisualProperty<V> property, V value) {
		defaults.put(property, value);
	}

	@SuppressWarnings("unchecked")
	public <V> V getDefaultValue(VisualProperty<V> property) {
		return (V) defaults.get(property);
	}

	public void addVisualMappingFunction(VisualMappingFunction<?, ?> function) {
		mappings.put(function.getVisualProperty(), function);
	}

	public void removeVisualMappingFunction(VisualProperty<?> property) {
		mappings.remove(property);
	}

	@SuppressWarnings("unchecked")
	public <V> VisualMappingFunction<?, V> getVisualMappingFunction(VisualProperty<V> property) {
		return (VisualMappingFunction<?, V>) mappings.get(property);
	}

	public void apply(CyNetworkView view) {
	}
}
