// Stand-in for the Cytoscape 3 API type CyTable: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

public interface CyTable extends CyIdentifiable {

	String getTitle();

	CyColumn getPrimaryKey();

	/** Column names compare ignoring case. */
	CyColumn getColumn(String columnName);

	/** A new collection. */
	Collection<CyColumn> getColumns();

	/** IllegalArgumentException when the name exists in any case. */
	void createColumn(String columnName, Class<?> type, boolean isImmutable);

	/** A column of type List whose elements are of listElementType; as createColumn for an existing name. */
	void createListColumn(String columnName, Class<?> listElementType, boolean isImmutable);

	/** Creates the row when absent. */
	CyRow getRow(Object primaryKey);

	/** In creation order. */
	List<CyRow> getAllRows();

	Collection<CyRow> getMatchingRows(String columnName, Object value);

	boolean deleteRows(Collection<?> primaryKeys);
}
