/*
 * Builds a pathway table keyed by pathway name and registers it with the session's table manager.
 * The constructor then fills one row per hashtable entry with its integer ID and a false Selected
 * flag. getSelected later returns the IDs of rows whose flag has been set to true.
 */
package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;

public class PathwayTable {
	
	private String aTitle = "PathwaysFromMetExplore";
	private String primKeyHeader = "Pathway Name";
	private String[] columnHeaders = new String[] { "ID" };
	private CyTable aTable;

	// The hashtable has key = "pathway Name" value = ID
	public PathwayTable(Hashtable h, MetaNetterSession s){	
		setUpTable(s);
		populateTable(s, h);
	}
	
	
	
	private boolean setUpTable(MetaNetterSession s) {
		CyTableFactory ctf = s.getTableFactory();
		// Creates a public, mutable table whose String primary key column is "Pathway Name".
		aTable = ctf.createTable(aTitle, primKeyHeader, String.class, true, true);

		// Add the remaining columns to the Pathway table
		for (int j = 0; j < columnHeaders.length; j++) {
			aTable.createColumn(columnHeaders[j], Integer.class, false);
		}
		aTable.createColumn("Selected", Boolean.class, false);		
		
		s.getTableManager().addTable(aTable);
		return true;
	}
	
	
	
	
	
	private void populateTable(MetaNetterSession s, Hashtable<String, Integer> h){
		Iterator it = h.keySet().iterator();
		String key;
		CyRow row;
		while (it.hasNext()){
			key = (String) it.next();
			// getRow creates the row for a new key, so each hashtable key yields exactly one row.
			row = aTable.getRow(key);
			row.set(columnHeaders[0], h.get(key));
			row.set("Selected" , false);
		}
	}
	
	public Integer[] getSelected(){
		List<CyRow> list = aTable.getAllRows();
		ArrayList<Integer> returnList = new ArrayList<Integer>();
	
		Iterator it = list.iterator();
		CyRow row;
		while(it.hasNext()){
			row = (CyRow) it.next();
			// Only rows whose flag is true add their ID, in the order getAllRows gives.
			if ( row.get("Selected", Boolean.class).booleanValue()  ){
				returnList.add( row.get("ID", Integer.class));
			}
		}
		
		// The array is sized to the list, so toArray fills it in place.
		Integer[] returnArray = new Integer[returnList.size()];
		returnArray = returnList.toArray(returnArray);
		return returnArray;
	}
	
	
}
