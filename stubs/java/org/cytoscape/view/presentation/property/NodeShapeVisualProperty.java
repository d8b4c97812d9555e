// Stand-in for the Cytoscape 3 API type NodeShapeVisualProperty: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.presentation.property;

import org.cytoscape.view.presentation.property.values.NodeShape;

public final class NodeShapeVisualProperty {

	public static final NodeShape ROUND_RECTANGLE = new NodeShape("ROUND_RECTANGLE");

	private NodeShapeVisualProperty() {
	}
}
