// Stand-in for the Cytoscape 3 API type CytoPanelName: written from this app's callers, not Cytoscape's code.
package org.cytoscape.application.swing;

/** Where the desktop docks a panel. */
public enum CytoPanelName {
	WEST, EAST, SOUTH
}
