// Stand-in for the Cytoscape 3 API type View: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.model;

/** The view of one node, edge or network; the app names it only in CyLayoutAlgorithm.ALL_NODE_VIEWS. */
public interface View<S> {
}
