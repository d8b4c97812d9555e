// Stand-in for the Cytoscape 3 API type BasicVisualLexicon: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.presentation.property;

import java.awt.Font;
import java.awt.Paint;

import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;

public final class BasicVisualLexicon {

	/**
	 * These properties carry only an id string, unlike Cytoscape's, whose visual properties also
	 * give a default value, a display name and a value range.
	 */
	public static final VisualProperty<Double> NODE_WIDTH = new VisualProperty<Double>("NODE_WIDTH");
	public static final VisualProperty<Double> NODE_HEIGHT = new VisualProperty<Double>("NODE_HEIGHT");
	public static final VisualProperty<Paint> NODE_FILL_COLOR = new VisualProperty<Paint>("NODE_FILL_COLOR");
	public static final VisualProperty<NodeShape> NODE_SHAPE = new VisualProperty<NodeShape>("NODE_SHAPE");
	public static final VisualProperty<Integer> NODE_TRANSPARENCY = new VisualProperty<Integer>("NODE_TRANSPARENCY");
	public static final VisualProperty<String> NODE_LABEL = new VisualProperty<String>("NODE_LABEL");
	public static final VisualProperty<Paint> NODE_LABEL_COLOR = new VisualProperty<Paint>("NODE_LABEL_COLOR");
	public static final VisualProperty<Font> NODE_LABEL_FONT_FACE = new VisualProperty<Font>("NODE_LABEL_FONT_FACE");
	public static final VisualProperty<Double> NODE_LABEL_WIDTH = new VisualProperty<Double>("NODE_LABEL_WIDTH");
	public static final VisualProperty<Double> EDGE_WIDTH = new VisualProperty<Double>("EDGE_WIDTH");
	public static final VisualProperty<String> EDGE_LABEL = new VisualProperty<String>("EDGE_LABEL");
	public static final VisualProperty<Paint> EDGE_STROKE_UNSELECTED_PAINT = new VisualProperty<Paint>("EDGE_STROKE_UNSELECTED_PAINT");

	private BasicVisualLexicon() {
	}
}
