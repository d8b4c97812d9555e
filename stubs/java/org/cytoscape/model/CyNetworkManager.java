// Stand-in for the Cytoscape 3 API type CyNetworkManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.Set;

public interface CyNetworkManager {

	void addNetwork(CyNetwork network);

	/** In the order added. */
	Set<CyNetwork> getNetworkSet();
}
