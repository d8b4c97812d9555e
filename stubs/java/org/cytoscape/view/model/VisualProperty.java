// Stand-in for the Cytoscape 3 API type VisualProperty: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.model;

/** One visual property (node width, edge label...) whose values are of type T. */
public final class VisualProperty<T> {

	private final String idString;

	public VisualProperty(String idString) {
		this.idString = idString;
	}

	public String getIdString() {
		return idString;
	}

	public String toString() {
		return idString;
	}
}
