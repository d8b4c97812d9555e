// Stand-in for the Cytoscape 3 API type CyApplicationManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.application;

/** The app keeps this service but calls none of its methods. */
public interface CyApplicationManager {
}
