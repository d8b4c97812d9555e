package org.cytoscape.MetaNetter_2.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.cytoscape.MetaNetter_2.gui.Dialogs;
import org.cytoscape.MetaNetter_2.structure.biology.Mass;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.CyNetworkView;

/**
 * Class used to create a mass network with all of MetaNetters actions predefined
 */
public class MetaNetwork {

		private MetaNetterSession s = null;
		private CyNetwork massNetwork = null;
		
	public MetaNetwork(MetaNetterSession s){
		this.s = s;
	}

	/**
	 * Method to create a new CyNetwork 
	 * 
	 * @return newNet The CyNetwork object
	 */
	public CyNetwork newNetwork(){
		CyNetwork newNet = s.getNetworkFactory().createNetwork();
		return newNet;
	}
	
	/**
	 * Method to set a name for a CyNetwork 
	 * 
	 * @param CyNetwork object and String retrieved from user
	 */
	public void setNetName(CyNetwork c, String name){
		c.getRow(c).set("name", name);
	}
	
	/**
	 * Method to add a CyNode to a CyNetwork 
	 * 
	 * @param CyNetwork object which the node has to be added to
	 * @return node A CyNode object
	 */
	public CyNode addNode(CyNetwork c){
		CyNode node = c.addNode();
		return node;
	}
	
	/**
	 * Method to name a CyNode
	 * 
	 * @param CyNode object, the CyNetwork Object and String retrieved from user
	 */
	public void nameNode(CyNode n, CyNetwork c, String name){
		c.getRow(n).set("name",name);
	}

	/**
	 * Method to add an attribute to a CyNode
	 * 
	 * @param CyNode object and the CyTable Object and String retrieved from user
	 */
	public void addAttribute(CyNode n, CyTable c, String attributeName, String attribute){
		c.getRow(n).set(attributeName, attribute);
	}
	
	/**
	 * Method to add a directed CyEdge between two CyNodes
	 * 
	 * @param 2 CyNode objects and the CyNetwork Object the nodes reside in
	 * @return edge The CyEdge object created
	 */
	public CyEdge addEdge(CyNode n1, CyNode n2, CyNetwork c){
		CyEdge e = c.addEdge(n1, n2, true);
		return e;
	}
	
	/**
	 * Method to add a Column to a CyTable
	 * 
	 * @param The CyTable the column should be added to the name of the column and its type
	 */
	public void addColumn(CyTable c,String name,Class type){
		c.createColumn(name, type, false);
	}
	
	/**
	 * Method to register a CyNetwork with the network manager
	 * 
	 * @param CyNetwork object
	 */
	public void deployNetwork(CyNetwork c){
		s.getNetworkManager().addNetwork(c);
	}
	
	public CyNetwork getMassNetwork() {
		return massNetwork;
	}

	public void setMassNetwork(CyNetwork massNetwork) {
		this.massNetwork = massNetwork;
	}

	/**
	 * Method to add a CyNode to the previously define CyNetwork 
	 * 
	 * @return node The CyNode object
	 */
	public CyNode addMassNode(){
		CyNode node = massNetwork.addNode();
		return node;
	}
	
	/**
	 * Show a view of the mass network
	 * 
	 */
	public void displayNetwork(){
		
		// create view of input mass network.
		CyNetworkView networkView = s.getNetworkViewFactory().createNetworkView(massNetwork);
		s.getNetworkViewManager().addNetworkView(networkView);
		CyEventHelper eventHelper = s.getEventHelper();
		// Pending events are flushed first so that the view reflects nodes and rows set before it
		// was created.
		eventHelper.flushPayloadEvents();
		networkView.updateView();

	}
	
	/**
	 * Method to name the last added mass node with the inputted mass
	 */
	public void nameMassNode(String name){
		CyTable massTable = massNetwork.getDefaultNodeTable();
		List<CyRow> rows = massTable.getAllRows();
		// Assumes the last row of the node table belongs to the last node added. An empty table
		// throws IndexOutOfBoundsException.
		CyRow lastRow = rows.get(massTable.getAllRows().size()-1);
		lastRow.set("name", name);
		
	}
	
	/**
	 * Method to read masses from the node names of the mass network
	 * 
	 * @return a list of all masses parsed from the name column
	 */
	public ArrayList<Mass> getMassList(){
		
		CyTable nodeTable = massNetwork.getDefaultNodeTable();
		List<CyRow> rows = nodeTable.getAllRows();
		ArrayList<Mass> massList = new ArrayList();
		System.out.println("Number of mass rows in nodetable" + rows.size());
		if (rows != null) {
			for (CyRow row : rows) {
				Map c = row.getAllValues();

				// Every row's name must hold a number: other text throws NumberFormatException,
				// and a missing name throws NullPointerException.
				Mass mass = new Mass(Double.parseDouble((String)c.get("name")),null);
				massList.add(mass);
			}
		}
		System.out.println("Returning "+ massList.size() + " masses");
		return massList;
	}
	
	//Search for all masses in the Name column of the node table and return 
	//the hash set with the matching nodes
	public Set<CyNode> getNodeByName(String mass) {
		Collection<CyRow> matchingRows = massNetwork.getDefaultNodeTable().getMatchingRows("name", mass);
		Set<CyNode> nodes = new HashSet<CyNode>();
		Long nodeId;
		String primaryKeyColName = massNetwork.getDefaultNodeTable().getPrimaryKey().getName(); 
		for (CyRow row : matchingRows) {
			nodeId = row.get(primaryKeyColName, Long.class);
			if(nodeId == null) {
				continue;
			}
			CyNode node = massNetwork.getNode(nodeId.longValue());
			if(node == null) {
				continue;
			}
			nodes.add(node);
		}	
		return nodes;
	}
	
	/**
	 * Sets up the mass network, displays it and parses the transformation and
	 * adduct libraries
	 * 
	 * @return the mass network
	 */
	public CyNetwork setUpNetworks() {
		// here there are various possibilities. Either the network is empty (new session) or re
		// used and asked to reuse --> WHICH ONE ?
		
		
		CyNetwork massNetwork = null;
		// A new network is created and registered when none exists or the user answers No; on Yes
		// the user chooses the network to load into.
		if (s.getNetworkManager().getNetworkSet().isEmpty()) {
			System.out.println("network set empty - making a new network");
			massNetwork = s.getNetworkFactory().createNetwork();

			
			s.getNetworkManager().addNetwork(massNetwork);
		} else {
			int n = JOptionPane.showConfirmDialog(new JFrame(),"Would you like use an available network ?", "New Session", JOptionPane.YES_NO_OPTION);
			if (n ==  JOptionPane.NO_OPTION) {
				massNetwork = s.getNetworkFactory().createNetwork();
				s.getNetworkManager().addNetwork(massNetwork);
			} else if (n == JOptionPane.YES_OPTION) {
				massNetwork = getNetwork("Which network do you want to load into?", s);
			}
		}

		
		// The local variable shadows this field. displayNetwork and the other mass-node methods
		// read the field, so it must be set before displayNetwork runs.
		this.massNetwork = massNetwork;
		
		// create view of input mass network.
		displayNetwork();
		
		// These readers also run in the session constructor.
		TransformationInput input = new TransformationInput(s);
		input.resourceBuffer();
		System.out.println("Parsed transformations");

		AdductInput addInput = new AdductInput(s);
		addInput.resourceBuffer();
	
		return massNetwork;

	}
	
	
	public static CyNetwork getNetwork(String question, MetaNetterSession s) {
		ArrayList<CyNetwork> potentialNetVector = new ArrayList(s.getNetworkManager().getNetworkSet());
		HashMap<String, CyNetwork> netMap = new HashMap();
		String[] potentialNets = new String[potentialNetVector.size()];
		for (int i = 0; i < potentialNets.length; i++) {
			String networkName = potentialNetVector.get(i).getRow(potentialNetVector.get(i)).get("name", String.class);
			potentialNets[i] = networkName;
			// Networks sharing a name overwrite each other here, so only the last of them can be
			// chosen. A choice that matches no name returns null.
			netMap.put(networkName, potentialNetVector.get(i));
		}
		String choice = Dialogs.TextInputDialogFrame(question, potentialNets);
		return netMap.get(choice);
	}
}
