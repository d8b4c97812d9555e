// Stand-in for the Cytoscape 3 API type CyNetworkViewManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.model;

import java.util.Collection;

import org.cytoscape.model.CyNetwork;

public interface CyNetworkViewManager {

	void addNetworkView(CyNetworkView view);

	/** The views added for this network. */
	Collection<CyNetworkView> getNetworkViews(CyNetwork network);
}
