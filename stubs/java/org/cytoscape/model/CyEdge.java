// Stand-in for the Cytoscape 3 API type CyEdge: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

public interface CyEdge extends CyIdentifiable {

	String INTERACTION = "interaction";

	enum Type {
		ANY
	}

	CyNode getSource();

	CyNode getTarget();
}
