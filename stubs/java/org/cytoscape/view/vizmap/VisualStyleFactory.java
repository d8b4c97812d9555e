// Stand-in for the Cytoscape 3 API type VisualStyleFactory: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.vizmap;

/** The app keeps this service but calls none of its methods. */
public interface VisualStyleFactory {
}
