// Stand-in for the Cytoscape 3 API type RowSetRecord: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model.events;

import org.cytoscape.model.CyRow;

public final class RowSetRecord {

	private final CyRow row;
	private final String column;
	private final Object value;

	public RowSetRecord(CyRow row, String column, Object value) {
		this.row = row;
		this.column = column;
		this.value = value;
	}

	public CyRow getRow() {
		return row;
	}

	public String getColumn() {
		return column;
	}

	public Object getValue() {
		return value;
	}
}
