/*
 * Wraps modal JOptionPane prompts: a generic pick-from-list dialog, and three helpers that use it
 * to choose a file separator, a node-table column or an open network. The picker returns null when
 * the dialog is cancelled, and the separator and column helpers pass that null on unchanged.
 */
package org.cytoscape.MetaNetter_2.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyTableUtil;

public class Dialogs {

	public static String TextInputDialogFrame (String question, String[] params) {

		JFrame f = new JFrame();
		// Passing an options array makes JOptionPane show a combo box. The frame is never made
		// visible and serves only as the dialog's parent.
		String choice = (String)JOptionPane.showInputDialog(f, question, "", JOptionPane.PLAIN_MESSAGE, null, params, "...");

		return choice;
	}

	public static String chooseSeparator(){

		String[] potentialSeparators = new String[]{"Comma (,)", 
				"Tabulation (\\t)", "Space ( )",
		"Semicolon (;)"};
		//Create the dialog box.
		String choice = TextInputDialogFrame("Which separator did you use in your file?", potentialSeparators);

		if (choice != null){

			// Each displayed label is mapped to the character it names; for example the tabulation
			// entry becomes a real tab character.
			if (choice.equals("Comma (,)")) choice = ",";
			if (choice.equals("Semicolon (;)")) choice = ";";
			if (choice.equals("Tabulation (\\t)")) choice = "\t";
			if (choice.equals("Space ( )")) choice = " ";

		}

		return choice;

	}

	public static String chooseAttribute(CyNetwork net){

		Set<String> attribs = CyTableUtil.getColumnNames(net.getDefaultNodeTable());

		// The choices are the node table's column names, in the set's iteration order.
		String[] potentialAttributes = attribs.toArray(new String[attribs.size()]);

		String choice = TextInputDialogFrame("In network" + net.getDefaultNodeTable().getTitle() 
				+ ", which attribute contains the mass value ?", potentialAttributes);

		return choice;
	}

	public static CyNetwork getNetwork(String question, MetaNetterSession s){

		// Get the list of currently available networks
		ArrayList<CyNetwork> potentialNetVector = new ArrayList<CyNetwork>(s.getNetworkManager().getNetworkSet());

		HashMap<String,CyNetwork> netMap = new HashMap<String,CyNetwork>();
		// Fill the array of network names
		String potentialNets[] = new String[potentialNetVector.size()];
		for (int i = 0; i < potentialNets.length; i++) {
			String networkName = potentialNetVector.get(i).getRow(potentialNetVector.get(i)).get("name", String.class);
			potentialNets[i] = networkName;
			// Names come from each network's own row, "name" column. If two networks share a name,
			// the later one overwrites the earlier in the map, so only the later one can be
			// returned.
			netMap.put(networkName,potentialNetVector.get(i));
		}
		
		
		String choice = TextInputDialogFrame(question, potentialNets);

		return netMap.get(choice);

	}
	

}
