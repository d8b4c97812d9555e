// Stand-in host for this project: the visual mappings of the stand-in Cytoscape API, not Cytoscape's code.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.ContinuousMappingPoint;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.cytoscape.view.vizmap.mappings.PassthroughMapping;

/** A mapping keeps its column, the column's type, its visual property and what it is given. */
public abstract class Mapping<K, V> implements VisualMappingFunction<K, V> {

	private final String columnName;
	private final Class<K> columnType;
	private final VisualProperty<V> property;

	Mapping(String columnName, Class<K> columnType, VisualProperty<V> property) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.property = property;
	}

	public String getMappingColumnName() {
		return columnName;
	}

	public Class<K> getMappingColumnType() {
		return columnType;
	}

	public VisualProperty<V> getVisualProperty() {
		return property;
	}

	/** Makes the mappings of one kind: "continuous", "discrete" or "passthrough". */
	public static final class Factory implements VisualMappingFunctionFactory {
		final String kind;

		Factory(String kind) {
			this.kind = kind;
		}

		public <K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String columnName, Class<K> columnType,
				VisualProperty<V> property) {
			if (kind.equals("continuous"))
				return new Continuous<K, V>(columnName, columnType, property);
			if (kind.equals("discrete"))
				return new Discrete<K, V>(columnName, columnType, property);
			return new Passthrough<K, V>(columnName, columnType, property);
		}
	}

	/**
	 * A continuous mapping here only stores its points and computes no values from them, whereas
	 * Cytoscape's interpolates between the points when a view is styled.
	 */
	static final class Continuous<K, V> extends Mapping<K, V> implements ContinuousMapping<K, V> {
		final List<ContinuousMappingPoint<K, V>> points = new ArrayList<ContinuousMappingPoint<K, V>>();

		Continuous(String columnName, Class<K> columnType, VisualProperty<V> property) {
			super(columnName, columnType, property);
		}

		public void addPoint(K value, BoundaryRangeValues<V> range) {
			points.add(new ContinuousMappingPoint<K, V>(value, range));
		}

		public List<ContinuousMappingPoint<K, V>> getAllPoints() {
			return new ArrayList<ContinuousMappingPoint<K, V>>(points);
		}
	}

	static final class Discrete<K, V> extends Mapping<K, V> implements DiscreteMapping<K, V> {
		final Map<K, V> map = new LinkedHashMap<K, V>();

		Discrete(String columnName, Class<K> columnType, VisualProperty<V> property) {
			super(columnName, columnType, property);
		}

		public void putMapValue(K key, V value) {
			map.put(key, value);
		}

		public V getMapValue(K key) {
			return map.get(key);
		}
	}

	static final class Passthrough<K, V> extends Mapping<K, V> implements PassthroughMapping<K, V> {
		Passthrough(String columnName, Class<K> columnType, VisualProperty<V> property) {
			super(columnName, columnType, property);
		}
	}
}
