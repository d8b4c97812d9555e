// Stand-in for the Cytoscape 3 API type CyNode: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

public interface CyNode extends CyIdentifiable {

	/** The network nested in this node, or null. */
	CyNetwork getNetworkPointer();
}
