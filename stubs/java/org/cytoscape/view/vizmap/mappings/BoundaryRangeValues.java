// Stand-in for the Cytoscape 3 API type BoundaryRangeValues: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap.mappings;

/** The visual values just below, at and just above one point of a continuous mapping. */
public class BoundaryRangeValues<V> {

	public V lesserValue;
	public V equalValue;
	public V greaterValue;

	public BoundaryRangeValues(V lesserValue, V equalValue, V greaterValue) {
		this.lesserValue = lesserValue;
		this.equalValue = equalValue;
		this.greaterValue = greaterValue;
	}
}
