// Stand-in for the Cytoscape 3 API type CytoPanelComponent: written from this app's callers, not Cytoscape's code.
package org.cytoscape.application.swing;

import java.awt.Component;

import javax.swing.Icon;

/** A panel that an app registers as a service for the desktop to dock. */
public interface CytoPanelComponent {

	Component getComponent();

	CytoPanelName getCytoPanelName();

	String getTitle();

	Icon getIcon();
}
