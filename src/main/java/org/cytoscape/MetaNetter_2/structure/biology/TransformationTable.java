package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;

/**
 * Creates the transformation table in Cytoscape space.
 * 
 * If a table titled "Transformations" already exists, nothing is changed.
 * allTransInfo contains the transformations (label, formula, mass, selection state)
 * s - dynamic data store, contains pointer to Cytoscape Table Manager for this session
 */
public class TransformationTable implements RowsSetListener {
	private String tfTitle = "Transformations";
	private String primKeyHeader = "Label";
	private String[] columnHeaders = new String[]{"Formula", "Mass"};
	private CyTable tfTable;
	private MetaNetterSession s;
		
	public TransformationTable( ArrayList<TransMass> allTransInfo, MetaNetterSession s){
		this.s = s;
		System.out.println("opening table. Number of transforms: " + allTransInfo.size());
		
		// When the table already exists, tfTable stays null and allTransInfo is not written.
		Boolean notExists = setUpTable(s);
		if(notExists){
			populateTable(s, allTransInfo);
		}
	}
	
	private boolean setUpTable(MetaNetterSession s){
		Set<CyTable> tables = s.getTableManager().getAllTables(false);
		for (CyTable table : tables){
			// Matches the literal title, so an existing table is kept as is and not refreshed.
			if (table.getTitle().equals("Transformations")) return false;
		}
		
		CyTableFactory ctf = s.getTableFactory();		
		// Label is the String primary key. The table is public and mutable.
		tfTable = ctf.createTable(tfTitle, primKeyHeader, String.class, true, true);
		for (int i = 0; i < columnHeaders.length; i++){
			// Formula and Mass are immutable String columns, so the mass is stored as text.
			tfTable.createColumn(columnHeaders[i], String.class, true);
		}
		// Selected is created as a mutable column.
		tfTable.createColumn("Selected",Boolean.class , false);
		s.getTableManager().addTable(tfTable);
		// Edits of Selected in the table reach the library through handleEvent.
		s.getCyServiceRegistrar().registerService(this, RowsSetListener.class, new Properties());
		return true;
	}
	
	/**
	 * Hands a Selected cell set in the table back to the transformation of that label.
	 */
	public void handleEvent(RowsSetEvent e){
		if (e.getSource() != tfTable) return;
		for (RowSetRecord record : e.getColumnRecords("Selected")){
			for (TransMass tm : s.getTransformations()){
				if (tm.getLabel().equals(record.getRow().get(primKeyHeader, String.class))){
					tm.setSelected(Boolean.TRUE.equals(record.getValue()));
				}
			}
		}
	}
	
	private void populateTable(MetaNetterSession s, ArrayList<TransMass> allTransInfo){
		System.out.println("populating table: transinfo size = "+allTransInfo.size());

		for(TransMass tm:allTransInfo){
			// getRow creates the row for a new label. A repeated label overwrites the earlier row.
			CyRow row = tfTable.getRow(tm.getLabel());
			row.set(columnHeaders[0], tm.getFormula());
			row.set(columnHeaders[1], Double.toString(tm.getTransformationMass()));
			row.set("Selected", tm.isSelected());
		}
	}
}
