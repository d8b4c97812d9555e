// Stand-in for the Cytoscape 3 API type CyColumn: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.List;

public interface CyColumn {

	String getName();

	Class<?> getType();

	/** The element type of a List column, else null. */
	Class<?> getListElementType();

	/** The column's values in row order. */
	<T> List<T> getValues(Class<T> type);
}
