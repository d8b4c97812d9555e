// Stand-in for the Cytoscape 3 API type NodeShape: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.presentation.property.values;

public final class NodeShape {

	private final String name;

	public NodeShape(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
