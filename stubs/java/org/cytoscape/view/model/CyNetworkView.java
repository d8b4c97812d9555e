// Stand-in for the Cytoscape 3 API type CyNetworkView: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.model;

import org.cytoscape.model.CyNetwork;

public interface CyNetworkView {

	CyNetwork getModel();

	void updateView();
}
