/*
 * Builds a Cytoscape network of metabolites for one or more MetExplore pathways of a biosource.
 * parseMetabolomic picks or creates the network and adds typed columns, then getFilteredPathway
 * and readFilteredPathway use Gson to download two JSON documents: the biosource's full metabolite
 * list and the pathway's graph of nodes and links. A metabolite node is added unless its
 * identifier prefix matches a side compound or an existing node, and it takes its name, formula
 * and mass from the metabolite list. Links are grouped per reaction into Reaction objects, whose
 * built links become undirected "backbone" edges. The shared state (newNet, met and idDBIdhm) is
 * filled in that order, so each step depends on the steps before it.
 */
package org.cytoscape.MetaNetter_2.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.cytoscape.MetaNetter_2.gui.VisualPanel;
import org.cytoscape.MetaNetter_2.structure.biology.SideCompound;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;

public class MetExPathwayInput {
	
	protected String SEPARATOR = "\t";  //separator of input file
	protected boolean seriesData = false;
	protected MetaNetterSession s;
	protected CyNetwork newNet;
	protected String[] dataLabels;
	/**
	 * When the metexplore.api system property is set, it replaces the default API base; "viz/" is
	 * appended for the pathway-graph endpoint used by getFilteredPathway.
	 */
	protected String metExBaseURL
		= System.getProperty("metexplore.api", "https://metexplore.toulouse.inrae.fr/metexplore-api/") + "viz/";
	/**
	 * Same base without "viz/"; readFilteredPathway appends the biosource and metaboliteAppend to
	 * it to fetch the biosource's metabolite list.
	 */
	protected String metaboliteBaseURL
		= System.getProperty("metexplore.api", "https://metexplore.toulouse.inrae.fr/metexplore-api/");
	protected String metaboliteAppend = "/metabolite/";
	protected String[] edgeLabels = {"lower mass",  "higher mass"};
	/**
	 * Maps each metabolite entry's idMetabolite to its dbIdentifier. addMetaboliteNode fills it
	 * for every metabolite entry, even ones not kept as nodes, and addMetExEdgeV2 passes it to
	 * getNodeByDBId.
	 */
	protected HashMap<String, String> idDBIdhm = new HashMap<String, String>();

	/**
	 * All metabolites of the biosource, loaded by readFilteredPathway before any node is added and
	 * searched linearly by fillTableEntryV2.
	 */
	protected MetExploreMetaboliteJSON[] met;
	protected String biosource;
	
	public MetExPathwayInput(MetaNetterSession s) {
		this.s = s;
	}

	public MetExPathwayInput(MetaNetterSession s, String biosource) {
		this.s = s;
		this.biosource = biosource;
	}
	
	public void importMassesFromMetExplore() {
	}

	/**
	 * True when the line splits into more than one tab-separated cell, e.g. "a", a tab and "b"
	 * give two cells.
	 */
	protected boolean containSeries(String line) {
		String[] cells = line.split(SEPARATOR);
		if (cells.length>1)
			return true;
		else
			return false;
	}

	/** Creates the node columns for the metabolite tags and the mass columns of the edges
	 * when they are missing.
	 */
	protected void createLabelList() {
		// The two mass tags become Double columns so numbers can be stored; every other tag
		// becomes a String column. A column is created only when absent, so an augmented network
		// that already has the column keeps it.
		String[] allTags = MetExploreMetaboliteJSON.getAllTags();
		for (String s: allTags){
			if (newNet.getDefaultNodeTable().getColumn(s) == null){
				if (s.equals("exactNeutralMass")) {
					newNet.getDefaultNodeTable().createColumn(s, Double.class, false);
				} else if (s.equals("mass")){
					newNet.getDefaultNodeTable().createColumn(s, Double.class, false);
				} else
					newNet.getDefaultNodeTable().createColumn(s, String.class, false);
			}
		}
		for (String s: edgeLabels){
			if (newNet.getDefaultEdgeTable().getColumn(s) == null){
				if (s.equals("lower mass") || s.equals("higher mass"))
				newNet.getDefaultEdgeTable().createColumn(s, Double.class, false);
			}
		}
		
	}

	public void parseMetabolomic(Integer[] pathwayIDs) {
		System.out.println("Starting Pathway parse for nodes "+ pathwayIDs[0]);
		newNet = setUpNetwork();
		// The IDs are joined with no separator, e.g. {12, 345} gives the name "12345".
		StringBuilder netName = new StringBuilder();
		for(int s : pathwayIDs){
			netName = netName.append(Integer.toString(s));
		}
		newNet.getRow(newNet).set (CyNetwork.NAME, netName.toString());

		// Columns must exist before getFilteredPathway writes node rows, and the view is created
		// only after nodes and edges are in place.
		createLabelList();	
		getFilteredPathway(pathwayIDs);
		CyNetworkView networkView = s.getNetworkViewFactory().createNetworkView(newNet);
		s.getNetworkViewManager().addNetworkView(networkView);
		return; 
	}

	/**
	 * Builds base + biosource + "/" + comma-joined IDs + "/", e.g. biosource B and IDs {3, 7} give
	 * "...viz/B/3,7/". Any IOException, including a malformed URL, is printed and dropped, so the
	 * network keeps whatever had been added.
	 */
	protected void getFilteredPathway(Integer[] pathwayIDs) {

		try{
			StringBuilder urlString = new StringBuilder();
			urlString.append(metExBaseURL);
			urlString.append(biosource + "/");
			for(int i = 0; i < pathwayIDs.length; i++){
				Integer pathwayId = pathwayIDs[i];
				urlString.append(pathwayId.toString());
				if(i < pathwayIDs.length-1){
					urlString.append(",");
				}
			}
			urlString.append("/");
			System.out.println("urlString = " + urlString);
			URL url = new URL(urlString.toString());
			readFilteredPathway(url);
		}catch(java.io.IOException exp){
			System.err.println("IO Exception" + exp);
		}
	}

	/**
	 * Order matters: met is loaded first because fillTableEntryV2 searches it. Nodes are added
	 * before links are handled because createEdges checks the node "id" column and addMetExEdgeV2
	 * relies on idDBIdhm, which node creation fills.
	 */
	protected void readFilteredPathway(URL url) {

		try{
			String urlString = new String(metaboliteBaseURL + biosource + metaboliteAppend);
			URL metaboliteURL = new URL(urlString);
			try (BufferedReader metReader = new BufferedReader(new InputStreamReader(metaboliteURL.openStream()))) {
				Gson metgson = new GsonBuilder().create();
				met = metgson.fromJson(metReader, MetExploreMetaboliteJSON[].class);
			}

			ArrayList<String[]> hs = new ArrayList<String[]>();
			MetExplorePathwayFilterJSON p;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
				System.out.println("pathwayfilterurl = " + url);
				Gson gson = new GsonBuilder().create();
				p = gson.fromJson(reader, MetExplorePathwayFilterJSON.class);
			}
			// addMetaboliteNode keeps only entries whose biologicalType is "metabolite"; other
			// entries are seen only through the links.
			JsonArray js = p.getNodes();
			for (JsonElement jElement : js){
				addMetaboliteNode(jElement);
			}
			JsonArray links = p.getLinks();
			for (JsonElement jElement : links){
				addMetaboliteLink(jElement, hs);
			}
			createEdges(hs);
		}catch(java.io.IOException exp){
			System.err.println("IO Exception" + exp);
		}
	}

	/**
	 * Each link id is two ids joined by " -- "; the interaction string is kept as the third
	 * element and read later as "in" or "out".
	 */
	protected void addMetaboliteLink(JsonElement jElement, ArrayList hs) {
		String link = jElement.getAsJsonObject().get("id").getAsString();
		String[] tokens = link.split(" -- ");
		String direction = jElement.getAsJsonObject().get("interaction").getAsString();
		hs.add(new String[] {tokens[0], tokens[1], direction});
	}

	/**
	 * Turns each triple into a reaction, a metabolite and a code of 0 for "in" or 1 for "out". The
	 * first token counts as the metabolite only if some node row holds it in the "id" column;
	 * otherwise it is taken as the reaction. Triples for the same reaction id are merged into one
	 * Reaction.
	 */
	protected void createEdges(ArrayList<String[]> hs) {
		ArrayList<Reaction> r = new ArrayList<Reaction>(); //store all reactions
		System.out.println("Size of hs: " + hs.size());
		if (!hs.isEmpty()) {
			for (String[] s : hs) {
				List<String> values = newNet.getDefaultNodeTable().getColumn("id").getValues(String.class);
				System.out.print("tokens " + s[0] + " " + s[1] + " " + s[2]);
				// For ["M1","R1","in"] with M1 in the id column, reaction R1 gets M1 with code 0;
				// for ["R1","M2","out"] with R1 absent, R1 gets M2 with code 1.
				if (values.contains(s[0])) { //s0 metabolite
					System.out.print(" s0 metabolite\n");
					//check if reaction node is already exist in reactions
					int detectedFlag = 0;
					// The continue statements only move on to the next Reaction in r, so every
					// Reaction with this id is updated.
					for (Reaction sr : r) {
						if (sr.getReaction().equals(s[1])) {
							detectedFlag = 1;
							if (s[2].equals("in")) {
								sr.addMetabolite(s[0],0);
								continue;
							}
							if (s[2].equals("out")) {
								sr.addMetabolite(s[0],1);
								continue;
							}
						}
					}
					//s0 metabolite, s1 reaction so it gets new reaction
					if (detectedFlag == 0) {
						if (s[2].equals("in")) {
							r.add(new Reaction(s[1], s[0], 0));
							continue;
						}
						if (s[2].equals("out"))
							r.add(new Reaction(s[1], s[0], 1));
					}
				}
				else { //s0 reaction
					System.out.print(" s0 reaction\n");
					//check if reaction node is already exist
					int detectedFlag = 0;
					for (Reaction sr : r) {
						if (sr.getReaction().equals(s[0])) {
							detectedFlag = 1;
							if (s[2].equals("in")) {
								sr.addMetabolite(s[1],0);
								continue;
							}
							if (s[2].equals("out")) {
								sr.addMetabolite(s[1],1);
								continue;
							}
						}
					}
					//s0 doesnt exist as a reaction node
					if (detectedFlag == 0) {
						if (s[2].equals("in")) {
							r.add(new Reaction(s[0], s[1], 0));
							continue;
						}
						if (s[2].equals("out"))
							r.add(new Reaction(s[0], s[1], 1));
					}
				}
			}
		}
		System.out.println("Size of reactions: " + r.size());
		// The links built by each Reaction are read by addMetExEdgeV2 as pairs of a source id and
		// a sink id.
		for (Reaction rea : r) {
			ArrayList links = rea.buildLinks();
			addMetExEdgeV2(links);
		}
	}
	
	/**
	 * Each matching pair of source and sink nodes gets one undirected edge, unless some edge
	 * already joins them; this keeps repeated links from adding duplicate edges. "lower mass" and
	 * "higher mass" are copied from the source and sink masses as given, without comparing them.
	 */
	protected void addMetExEdge(ArrayList<String[]> links) {
		for (String[] link : links){
			Set<CyNode> sourceNodes = s.getNodeById(link[0], newNet);
			Set<CyNode> sinkNodes = s.getNodeById(link[1], newNet);
			for (CyNode source : sourceNodes){
				for (CyNode sink : sinkNodes){
					List l = newNet.getConnectingEdgeList(source, sink, CyEdge.Type.ANY);
					if (l.isEmpty()) {
						CyEdge edge = newNet.addEdge(source, sink, false);
						newNet.getDefaultEdgeTable().getRow(edge.getSUID()).set("interaction", "backbone");
						newNet.getDefaultEdgeTable().getRow(edge.getSUID()).set("lower mass", newNet.getDefaultNodeTable().getRow(source.getSUID()).get("mass", Double.class));
						newNet.getDefaultEdgeTable().getRow(edge.getSUID()).set("higher mass", newNet.getDefaultNodeTable().getRow(sink.getSUID()).get("mass", Double.class));
					}
				}
			}
		}
	}

	/**
	 * Works like addMetExEdge, but matches nodes through getNodeByDBId with idDBIdhm instead of
	 * getNodeById.
	 */
	protected void addMetExEdgeV2(ArrayList<String[]> links) {
		for (String[] link : links){
			Set<CyNode> sourceNodes = s.getNodeByDBId(link[0], idDBIdhm, newNet);
			Set<CyNode> sinkNodes = s.getNodeByDBId(link[1], idDBIdhm, newNet);
			if(link[0].equals("1109823") || link[1].equals("1109823")) {
				System.out.println("size of matched nodes " + sourceNodes.size() + " " + sinkNodes.size());
			}
			for (CyNode source : sourceNodes){
				for (CyNode sink : sinkNodes){
					List l = newNet.getConnectingEdgeList(source, sink, CyEdge.Type.ANY);
					if (l.isEmpty()) {
						CyEdge edge = newNet.addEdge(source, sink, false);
						newNet.getDefaultEdgeTable().getRow(edge.getSUID()).set("interaction", "backbone");
						newNet.getDefaultEdgeTable().getRow(edge.getSUID()).set("lower mass", newNet.getDefaultNodeTable().getRow(source.getSUID()).get("mass", Double.class));
						newNet.getDefaultEdgeTable().getRow(edge.getSUID()).set("higher mass", newNet.getDefaultNodeTable().getRow(sink.getSUID()).get("mass", Double.class));
					}
				}
			}
		}
	}

	protected void addMetaboliteNode(JsonElement jElement) {
		if (jElement.getAsJsonObject().get("biologicalType").getAsString().equals("metabolite")) {
			boolean isASideCompound = false;
			boolean isADuplicate = false;

			// Recorded before the filters below, so a skipped metabolite still has a mapping.
			idDBIdhm.put(jElement.getAsJsonObject().get("idMetabolite").getAsString(), jElement.getAsJsonObject().get("dbIdentifier").getAsString());
			String id = jElement.getAsJsonObject().get("dbIdentifier").getAsString();
			// Identifiers are compared without their last character, so "ABCx" and "ABCy" both
			// reduce to "ABC" and the second is skipped as a duplicate; identifiers of length 1 or
			// less are never compared.
			for (CyRow row : newNet.getDefaultNodeTable().getAllRows()){
				String dbID = row.get("dbIdentifier", String.class);
				if (dbID != null && dbID.length() >1  && id != null && id.length() > 1){
					if (dbID.substring(0, dbID.length()-1).equals(id.substring(0, id.length()-1))) {
						isADuplicate = true;
					}
				}
			}
			// Side compounds are matched on the same prefix, with the last character dropped.
			for (SideCompound sideMet : s.getSideCompounds()) {
				String sideMetID = sideMet.getDbIdentifier();
				if (sideMetID != null && sideMetID.length() >1  && id != null && id.length() > 1){
					if (id.substring(0, id.length() - 1).equals(sideMetID.substring(0, sideMetID.length() - 1))) {
						isASideCompound = true;
						System.out.println(id + " is a side compound!");
					}
				}
			}
			System.out.println("dbID: " + id);
			if (!isASideCompound && !isADuplicate) {
				CyNode node = newNet.addNode();
				boolean fullEntryFlag = fillTableEntryV2(node, id);
				// A node whose metabolite has neither a usable mass nor a formula is removed
				// again.
				if (!fullEntryFlag) {
					newNet.removeNodes(new ArrayList<>(Arrays.asList(node)));
				}
			}
		}
	}

	public MetExploreMetaboliteJSON[] getBiosourceMetabolites() {
		return met;
	}

	/**
	 * Scans all of met, and each entry with an equal dbIdentifier overwrites the row, so the last
	 * match wins. Returns true even when nothing matched, which leaves the node with an empty row.
	 */
	protected boolean fillTableEntryV2(CyNode node, String id){
		MolecularWeightCalc mw = new MolecularWeightCalc();
		for (MetExploreMetaboliteJSON mem : met) {
			if (mem.getDBIdentifier().equals(id)) {

				newNet.getDefaultNodeTable().getRow(node.getSUID()).set("name", mem.getName());
				newNet.getDefaultNodeTable().getRow(node.getSUID()).set("chemicalFormula", mem.getChemicalFormula());
				newNet.getDefaultNodeTable().getRow(node.getSUID()).set("dbIdentifier", mem.getDBIdentifier());
				newNet.getDefaultNodeTable().getRow(node.getSUID()).set("id", mem.getId());
				// Both exactNeutralMass and mass receive the same value in either branch.
				if(mem.getExactNeutralMass() == null || Double.parseDouble(mem.getExactNeutralMass()) == 0.0) {
					//ChemicalFormulaから求める
					System.out.println("null or 0");
					String formula = mem.getChemicalFormula();
					if(formula.equals("")) {
						return false;
					}
					System.out.println("formula = " + formula);
					double mass = mw.convertToMass(formula);
					newNet.getDefaultNodeTable().getRow(node.getSUID()).set("exactNeutralMass", mass);
					newNet.getDefaultNodeTable().getRow(node.getSUID()).set("mass", mass);
				}else{
				newNet.getDefaultNodeTable().getRow(node.getSUID()).set("exactNeutralMass", Double.parseDouble(mem.getExactNeutralMass()));
				newNet.getDefaultNodeTable().getRow(node.getSUID()).set("mass", Double.parseDouble(mem.getExactNeutralMass()));
				}
			}
		}
		return true;
	}
	
	public CyNetwork setUpNetwork() {
		CyNetwork massNetwork = null;

		// Returns a new network when none exist or the user answers No; on Yes, the network the
		// user chooses.
		if (s.getNetworkManager().getNetworkSet().isEmpty()) {
			System.out.println("network set empty - making a new network");
			massNetwork = s.getNetworkFactory().createNetwork();
			s.getNetworkManager().addNetwork(massNetwork);
		}
		else {
			/* Select whether to make a new network or augment the current one*/
			int n = JOptionPane.showConfirmDialog(
					new JFrame(),
					"Would you like use an available network ?",
					"New Session",
					JOptionPane.YES_NO_OPTION);
			// If the dialog is closed without Yes or No, neither branch runs and null is returned.
			if (n == JOptionPane.NO_OPTION){
				massNetwork = s.getNetworkFactory().createNetwork();
				s.getNetworkManager().addNetwork(massNetwork);
			} else if (n == JOptionPane.YES_OPTION) {
				massNetwork = MetaNetwork.getNetwork("Which network do you want to augment?", s);
			}
		}
		return massNetwork;
	}
	
	protected void displayMass(MetaNetterSession session, CyNetwork net) {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(net);
		System.out.println("network views size is: " + views.size());
		CyNetworkView view = null;
		// Keeps the last view the loop visits; when net has no view, null is passed to updateView.
		for (CyNetworkView viewTemp : views) {      
			view = viewTemp;
		}
		VisualEngine ve = new VisualEngine(session);
		ve.labelTransformationEdges(net);
		ve.updateView(view, VisualPanel.RedoVisualStyle.YES, VisualPanel.RedoLayout.YES, "force-directed");
	}

	/**
	 * Reports seriesData, which nothing in this class changes from false.
	 */
	public boolean containSeries() {
		return this.seriesData;
	}

}
