// Stand-in for the Cytoscape 3 API type CyTableFactory: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

public interface CyTableFactory {

	CyTable createTable(String title, String primaryKey, Class<?> primaryKeyType, boolean pub, boolean isMutable);
}
