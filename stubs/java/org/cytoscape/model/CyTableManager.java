// Stand-in for the Cytoscape 3 API type CyTableManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.Set;

public interface CyTableManager {

	void addTable(CyTable table);

	/** In the order added. */
	Set<CyTable> getAllTables(boolean includePrivate);

	CyTable getTable(long suid);

	void deleteTable(long suid);
}
