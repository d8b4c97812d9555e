// Stand-in for the Cytoscape 3 API type CyIdentifiable: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

public interface CyIdentifiable {

	/** The same Long object on every call. */
	Long getSUID();
}
