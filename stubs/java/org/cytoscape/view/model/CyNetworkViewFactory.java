// Stand-in for the Cytoscape 3 API type CyNetworkViewFactory: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.model;

import org.cytoscape.model.CyNetwork;

public interface CyNetworkViewFactory {

	CyNetworkView createNetworkView(CyNetwork network);
}
