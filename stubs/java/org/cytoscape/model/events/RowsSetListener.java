// Stand-in for the Cytoscape 3 API type RowsSetListener: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model.events;

public interface RowsSetListener {

	void handleEvent(RowsSetEvent e);
}
