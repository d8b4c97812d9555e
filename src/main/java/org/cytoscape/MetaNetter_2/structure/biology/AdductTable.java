package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Properties;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;

/**
 * This class is designed to populate the in-session adduct table.
 *
 */
public class AdductTable implements RowsSetListener {

	//Table title, primary key and column names of the adduct table.
	private String aTitle = "Adducts";
	private String primKeyHeader = "Label";
	private String[] columnHeaders = {"Mass", "Formula", "Mer", "Charge Number", "Polarity"};
	private CyTable aTable;	
	private MetaNetterSession s;
	
	/**
	 * Builds the adduct table and fills it with the given adducts.
	 *
	 */
	public AdductTable(ArrayList allAdductInfo, MetaNetterSession s) {
		this.s = s;
		//Building the adduct table
		setUpTable(s);

		// setUpTable has to run first, since it creates aTable, which populateTable writes into.
		populateTable(s, allAdductInfo);
	}
	
	/**
	 * This method builds a table holding the adduct mass information.
	 * @param s - our session where everything takes place
	 * @return always true
	 */
	private boolean setUpTable(MetaNetterSession s){
		//Initialising the table factory
		CyTableFactory ctf = s.getTableFactory();
		//Creating a Cytoscape table
		aTable = ctf.createTable(aTitle, primKeyHeader, String.class, true, true); 
		//Add relevant columns
		aTable.createColumn(columnHeaders[0], Double.class, false);
		// Formula, Mer, Charge Number and Polarity are created immutable, while Mass and Selected
		// are not.
		aTable.createColumn(columnHeaders[1], String.class, true);
		aTable.createColumn(columnHeaders[2], Integer.class, true);
		aTable.createColumn(columnHeaders[3], Integer.class, true);
		aTable.createColumn(columnHeaders[4], Boolean.class, true);
		aTable.createColumn("Selected", Boolean.class, false);
		//Register the table with the session
		s.getTableManager().addTable(aTable);
		// Edits of Selected and Mass in the table reach the library through handleEvent.
		s.getCyServiceRegistrar().registerService(this, RowsSetListener.class, new Properties());
		
		return true;
	}
	
	/**
	 * Hands a Selected or Mass cell set in the table back to the adduct of that label.
	 */
	public void handleEvent(RowsSetEvent e) {
		if (e.getSource() != aTable) return;
		for (RowSetRecord record : e.getPayloadCollection()) {
			for (AdductMass am : s.getAdducts()) {
				if (am.getLabel().equals(record.getRow().get(primKeyHeader, String.class))) {
					if (record.getColumn().equalsIgnoreCase("Selected")) am.setSelected(Boolean.TRUE.equals(record.getValue()));
					if (record.getColumn().equalsIgnoreCase(columnHeaders[0]) && record.getValue() != null) am.setAdductMass((Double) record.getValue());
				}
			}
		}
	}
	
	/**
	 * Populates the adduct table
	 * @param s
	 * @param allAdductInfo - all our adduct info
	 */
	private void populateTable(MetaNetterSession s, ArrayList<AdductMass> allAdductInfo){
		//One row per adduct, keyed by its label
		for(AdductMass tm: allAdductInfo){
			// Rows are keyed by label, so two adducts sharing a label write to the same row and
			// the later one wins.
			CyRow row = aTable.getRow(tm.getLabel());
			row.set(columnHeaders[0], tm.getAdductMass());
			row.set(columnHeaders[1], tm.getFormula());
			row.set(columnHeaders[2], tm.getMer());
			row.set(columnHeaders[3], tm.getChargeNumber());
			row.set(columnHeaders[4], tm.getPolarity());
			row.set("Selected", tm.isSelected());
		}
	}
}
