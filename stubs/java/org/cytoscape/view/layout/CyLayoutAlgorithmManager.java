// Stand-in for the Cytoscape 3 API type CyLayoutAlgorithmManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.layout;

public interface CyLayoutAlgorithmManager {

	CyLayoutAlgorithm getDefaultLayout();

	/** Null when no layout has this name. */
	CyLayoutAlgorithm getLayout(String name);
}
