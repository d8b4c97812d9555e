// Stand-in for the Cytoscape 3 API type CyRow: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.Map;

public interface CyRow {

	/** Null for a missing column or an empty cell; IllegalArgumentException for a value of another type. */
	<T> T get(String columnName, Class<T> type);

	/** Null clears the cell; IllegalArgumentException for a missing column or a value of another type. */
	void set(String columnName, Object value);

	/** A new map from each column's own name to its value. */
	Map<String, Object> getAllValues();
}
