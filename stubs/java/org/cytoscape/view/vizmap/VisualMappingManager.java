// Stand-in for the Cytoscape 3 API type VisualMappingManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.CyNetworkView;

public interface VisualMappingManager {

	VisualStyle getCurrentVisualStyle();

	VisualStyle getVisualStyle(CyNetworkView view);
}
