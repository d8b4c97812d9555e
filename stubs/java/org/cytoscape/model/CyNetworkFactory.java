// Stand-in for the Cytoscape 3 API type CyNetworkFactory: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

public interface CyNetworkFactory {

	CyNetwork createNetwork();
}
