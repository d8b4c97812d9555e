// Stand-in for the Cytoscape 3 API type ContinuousMappingPoint: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap.mappings;

public final class ContinuousMappingPoint<K, V> {

	private final K value;
	private final BoundaryRangeValues<V> range;

	public ContinuousMappingPoint(K value, BoundaryRangeValues<V> range) {
		this.value = value;
		this.range = range;
	}

	public K getValue() {
		return value;
	}

	public BoundaryRangeValues<V> getRange() {
		return range;
	}
}
