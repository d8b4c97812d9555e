// Stand-in for the Cytoscape 3 API type CyTableUtil: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CyTableUtil {

	private CyTableUtil() {
	}

	public static Set<String> getColumnNames(CyTable table) {
		Set<String> names = new LinkedHashSet<String>();
		for (CyColumn column : table.getColumns())
			names.add(column.getName());
		return names;
	}
}
