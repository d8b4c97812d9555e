// Stand-in for the Cytoscape 3 API type RowsSetEvent: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model.events;

import java.util.ArrayList;
import java.util.Collection;

import org.cytoscape.model.CyTable;

public final class RowsSetEvent {

	private final CyTable source;
	private final Collection<RowSetRecord> records;

	public RowsSetEvent(CyTable source, Collection<RowSetRecord> records) {
		this.source = source;
		this.records = records;
	}

	public CyTable getSource() {
		return source;
	}

	/** The records of one column; its name compares ignoring case, as in the tables. */
	public Collection<RowSetRecord> getColumnRecords(String columnName) {
		Collection<RowSetRecord> found = new ArrayList<RowSetRecord>();
		for (RowSetRecord record : records)
			if (record.getColumn().equalsIgnoreCase(columnName))
				found.add(record);
		return found;
	}

	public Collection<RowSetRecord> getPayloadCollection() {
		return records;
	}
}
