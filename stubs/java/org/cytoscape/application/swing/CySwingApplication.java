// Stand-in for the Cytoscape 3 API type CySwingApplication: written from this app's callers, not Cytoscape's code.
package org.cytoscape.application.swing;

import javax.swing.JFrame;

public interface CySwingApplication {

	JFrame getJFrame();
}
