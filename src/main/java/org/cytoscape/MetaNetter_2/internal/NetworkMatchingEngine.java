package org.cytoscape.MetaNetter_2.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cytoscape.MetaNetter_2.structure.biology.Mass;
import org.cytoscape.MetaNetter_2.structure.biology.MassComparator;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;

/**
 *
 * This class sets up the data structures necessary to hold the new extended network.
 */

public class NetworkMatchingEngine {
	
		
	/**
	 * masterNet and slaveNet are set by setUpNetwork, which every public method calls before any
	 * lookup.
	 */
	private MetaNetterSession s;
	private CyNetwork masterNet;
	private CyNetwork slaveNet;
	private ArrayList<Mass> allMasterMassesList;
	private ArrayList<Mass> allSlaveMassesList;
	/**
	 * Default depth. makeExtendedNetwork replaces it with its argument.
	 */
	private int extension=3;
	private CyNetworkView networkView;
	/**
	 * Set only by makeExtendedNetwork; checkBiosourceMetabolite iterates it.
	 */
	private MetExploreMetaboliteJSON[] met;
		
	
	public NetworkMatchingEngine(MetaNetterSession s){
		this.s=s;
	}
	
	/*
	 *  internal method for verifying that the master and slave networks are
	 *  different networks.
	 */
	private int checkNetwork(String master, String slave){
		// Only the names are compared. -1 tells every public method to stop before creating
		// anything.
		if(master == null || slave == null){
			System.out.println("Master and/or Slave is null!");
			return -1;
		}
		if(master.equals(slave)){
			System.out.println("Master and Slave are the SAME NETWORK!");
			return -1;
		}
		return 0;
	}
	
	/* 
	 * internal method to setup a new network which will be 
	 * the extended network.
	 */
	private CyNetwork setUpNetwork(String master, String slave){
		CyNetwork newNet = s.getNetworkFactory().createNetwork();
		s.getNetworkManager().addNetwork(newNet);
		// A view is created here so that each public method can call updateView at the end.
		networkView = s.getNetworkViewFactory().createNetworkView(newNet); // NetworkView for new network
		s.getNetworkViewManager().addNetworkView(networkView);
		
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();  // Get set of networks			
		int interNetNum = 0;
		for (CyNetwork net : networks){
			// Networks are found by the "name" of their root row. The network created above is in
			// this set too.
			if (net.getRow(net).get("name", String.class).equals(master)) {
				masterNet = net;
			} else if (net.getRow(net).get("name", String.class).equals(slave)){
				slaveNet = net;
			} else if (net.getRow(net).get("name", String.class).contains("intersection")) {
				// Counts existing networks whose name contains "intersection", so the first result
				// is "intersection0", then "intersection1", and so on.
				interNetNum++;
			}
		}
		newNet.getRow(newNet).set("name", ("intersection" + interNetNum));
		return newNet;
	}
	
	/*
	 * internal method for setting up the column names in the new network.
	 * These names are identical to those in the master and slave networks'
	 * node tables.  This method is meant to help transfer node data
	 * from the master and slave networks on to the new, intersection network.
	 */
	private void setUpColumnNames(CyNetwork newNet, CyNetwork sourceNet){
		for (CyColumn c : sourceNet.getDefaultNodeTable().getColumns()){
			// Columns Cytoscape creates for every network are skipped. Other columns are created
			// only when absent, since createColumn rejects an existing name. The first source
			// network fixes the type of a shared column.
			if (c.getName().equals("SUID") || c.getName().equals("shared name") || c.getName().equals("name") || c.getName().equals("selected")
					|| c.getName().equals("shared interaction") || c.getName().equals("interaction")){
			} else if (newNet.getDefaultNodeTable().getColumn(c.getName()) == null){
				newNet.getDefaultNodeTable().createColumn(c.getName(), c.getType(), false);
			}			
		}			
		for (CyColumn c : sourceNet.getDefaultEdgeTable().getColumns()){
			if (c.getName().equals("SUID") || c.getName().equals("shared name") || c.getName().equals("name") || c.getName().equals("selected")
					|| c.getName().equals("shared interaction") || c.getName().equals("interaction")){
			} else if (newNet.getDefaultEdgeTable().getColumn(c.getName()) == null){
				newNet.getDefaultEdgeTable().createColumn(c.getName(), c.getType(), false);
			}			
		}
	}
	
	
	/*
	 * Copies every value of the map into the node's row in the new network.
	 */
	private void setNodeAttributes(CyNode newNode, CyNetwork newNet, Map<String, Object> map){
		// Every key must already be a column of the new node table, which setUpColumnNames ensures
		// for non-default columns.
		CyRow newRow = newNet.getDefaultNodeTable().getRow(newNode.getSUID());
		for (String key : map.keySet()){
			newRow.set(key, map.get(key));
		}
	}
	
	
	/* 
	 * Method for building the extended network which contains up to "extension"
	 * layers of abstract nodes.
	 * First the core nodes are found and transferred on to the new network.
	 * Then their slave nodes, and up to "extension" levels of their second node and 
	 * subsequent links are added to the network.
	 * 
	 */
	public void makeExtendedNetwork(int extension, String master,
			String slave, MetExploreMetaboliteJSON[] met) {
		
		this.extension=extension;
		this.met=met;
		
		if (checkNetwork(master, slave) < 0){
			return;
		}
		
		CyNetwork newNet = setUpNetwork(master, slave);
		setUpColumnNames(newNet, masterNet);
		setUpColumnNames(newNet, slaveNet);
				
		// Converts parts per million to a fraction, e.g. a PPM of 5 gives 0.000005. Every range
		// passed below is this fraction.
		double range = s.getPPM()/1000000.0;  // set range for calculating error from Part Per Million
		
		allMasterMassesList = s.getAllMasses(masterNet); // List of All Masses in Parent, master Network
		allSlaveMassesList = s.getAllMasses(slaveNet);	// List of All Masses in Child, slave Network
		
		System.out.println("All Parent Mass List Size : " + allMasterMassesList.size());
		System.out.println("All Child Mass List Size : " + allSlaveMassesList.size());
		
		/*
		 * copy each node of the master network on to the new network.
		 */
			
	for(CyNode nodei : masterNet.getNodeList()){
		
		CyRow row = masterNet.getDefaultNodeTable().getRow(nodei.getSUID());
		Mass massi = new Mass(row.get("mass",Double.class));
		
		addNodeFromMasterV3(newNet, range, massi, nodei);	
	} //End master First Level Loop		
		
		
		// Backbone edges are added before the transform traversal, so the already-linked check in
		// getEdgesAndFollowV2 can see them.
		linkEdges(newNet);
		
		
		
		for(CyNode nodei : newNet.getNodeList()){
			
			CyRow row = newNet.getDefaultNodeTable().getRow(nodei.getSUID());
			Mass massi = new Mass(row.get("mass",Double.class));
		
			addTransformNodes(newNet, nodei, massi, range );	
		} //End Nodes Loop		
		
		
		networkView.updateView();
	
	}
	
	
/*
 * Can add unimportant attributes to core node here
 * 
 */
	private void addNodeFromMasterV3(CyNetwork newNet, double range, Mass massi, CyNode nodei){
		
		String name = masterNet.getDefaultNodeTable().getRow(nodei.getSUID()).get("name", String.class);
		
		CyNode newNode=newNet.addNode();
		newNet.getRow(newNode).set("name", new String(""+massi.getMass() ));
		newNet.getDefaultNodeTable().getRow(newNode.getSUID()).set("mass", massi.getMass());
		newNet.getDefaultNodeTable().getRow(newNode.getSUID()).set("name", name);
			
		Map<String,Object> map = masterNet.getDefaultNodeTable().getRow(nodei.getSUID()).getAllValues();
		// The master row's values, including "name" and "mass" when present, are written after the
		// two sets above, so any value it holds replaces them.
		setNodeAttributes(newNode, newNet, map);
	}
	
	
	
	/*
	 * Checks to see if a node of that mass exists in the network.
	 * Returns the first matching node, otherwise null.
	 */
	private CyNode isThisInTheNetwork(CyNetwork c, Mass mass, double range){
		
		for(CyNode nodej:c.getNodeList()){
			CyRow row = c.getDefaultNodeTable().getRow(nodej.getSUID());
			Mass massj = new Mass(row.get("mass",Double.class));
	
			double preci = mass.getMass()*range;
			double precj = massj.getMass()*range;
			double variationj = Math.abs(mass.getMass()-massj.getMass());
			
			// A node matches when the gap is within range times either mass, so the larger mass's
			// tolerance decides. With range 0.000005, 200.0 and 200.0009 match because 200.0 ×
			// 0.000005 = 0.001. The first match in node-list order is returned, so when several
			// nodes fall within tolerance, which one comes back depends on that order.
			if(variationj <= preci || variationj <= precj){
				return nodej;	
			}//end if
		}//End node loop
		return null;
	}
	
	
	/*
	 * Node will be added if it does not already exist
	 * A path will be added to a backbone node connecting it 
	 * to either a pre-existing node or a new one.
	 */
	private void addTransformNodes(CyNetwork newNet, CyNode backboneNode, Mass mass, double range ){
		
		// Only the first slave node within tolerance of the backbone mass is followed.
		CyNode transformNode = isThisInTheNetwork(slaveNet ,mass, range);
		if(transformNode!=null){
			System.out.println("node matched in transform network");
			getEdgesAndFollowV2(newNet, backboneNode, transformNode, 0, extension, range);
		}//end if
		
	}

	
	/*
	 * Given a node in the slave network, get it's connected edges, and then follow
	 * these connections to the next level down to connect via transform to other 
	 * backbone nodes. Essentially rebuilding these data structures on the new network.
	 */
	private void getEdgesAndFollowV2(CyNetwork newNet, CyNode backboneNode, CyNode transformNode, int counter, int extension, double range){
		
		
		// Edges in both directions are listed; the end of each that is not transformNode is followed.
		List<CyEdge> connectedEdges = slaveNet.getAdjacentEdgeList(transformNode, CyEdge.Type.ANY);
		System.out.println("number of connected edges: "+connectedEdges.size());
		
		/*
		 * Follow each connectd edge.	
		 */
		for (CyEdge e : connectedEdges){
			
			
			CyNode targetNode = e.getTarget() == transformNode ? e.getSource() : e.getTarget();
			Map<String, ?> values = slaveNet.getDefaultNodeTable().getRow(targetNode.getSUID()).getAllValues();
			
									
			// The search runs against the new network, which already holds the backbone and any
			// node added earlier in this run. A slave node whose mass is already present is
			// therefore linked to, not copied again.
			CyNode anotherBackboneNode = isThisInTheNetwork(newNet, new Mass((Double) values.get("mass")),range);
			if (anotherBackboneNode!=null) {
			
				List<CyEdge> backboneEdges = newNet.getAdjacentEdgeList(backboneNode, CyEdge.Type.ANY);
				
				boolean alreadyLinked = false;
				
				for(CyEdge bEdge : backboneEdges){
					
					CyNode target = bEdge.getTarget();
					CyNode source = bEdge.getSource(); 
					if(backboneNode.getSUID()==target.getSUID() && (anotherBackboneNode.getSUID()==source.getSUID() || anotherBackboneNode.getSUID()==target.getSUID())){
						 alreadyLinked = true;
					}
					else if(backboneNode.getSUID()==source.getSUID() && (anotherBackboneNode.getSUID()==target.getSUID() || anotherBackboneNode.getSUID()==source.getSUID())){
						 alreadyLinked = true;
					}
				
				}//end evaluate all edges loop
				// A new edge is created only when none of the backbone node's adjacent edges was
				// judged to link it already. It takes the slave edge's values.
				if(!alreadyLinked){
					CyEdge newEdge = newNet.addEdge(backboneNode, anotherBackboneNode, false);
					Map<String, ?> edgeVals = slaveNet.getDefaultEdgeTable().getRow(e.getSUID()).getAllValues();
					for (String s : edgeVals.keySet()){
						newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set(s, edgeVals.get(s));
					}
				}
			}
			 else {
				System.out.println("new node");
				CyNode newNode = newNet.addNode();
				for (String s : values.keySet()){
					newNet.getDefaultNodeTable().getRow(newNode.getSUID()).set(s, values.get(s));
				}
				Double metMass = (Double) values.get("mass");
				// A false result only means the scan stopped at a metabolite with no mass and an
				// empty formula. The node is still added and linked.
				if(!checkBiosourceMetabolite(newNet, metMass, newNode, range)){
					System.out.println("No existing metabolites matched");
				}//end if
					
				CyEdge newEdge = newNet.addEdge(backboneNode, newNode, false);
				
				Map<String, ?> edgeVals = slaveNet.getDefaultEdgeTable().getRow(e.getSUID()).getAllValues();
				for (String s : edgeVals.keySet()){
					newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set(s, edgeVals.get(s));
				}

				// If we haven't traversed far enough from our backbone, recurse.
				
				if (counter < extension){
					
					System.out.print("recursing: "+counter + " preci "+ range);
					getEdgesAndFollowV2(newNet, newNode, targetNode, counter + 1, extension, range);
				}
			}//end else
			
		}//end traverse link loop
	}//end recursive call
	
	/*
	 * Searches throught the master list of metabolites to find a mass match
	 * and copies the details of every matching metabolite on to the node.
	 * Returns False if a metabolite without mass and formula is met,
	 * otherwise True.
	 */
	protected  boolean checkBiosourceMetabolite(CyNetwork net, Double testMass, CyNode n, double precision){
		MolecularWeightCalc mw = new MolecularWeightCalc();
		Double mass;
	
		for(MetExploreMetaboliteJSON mem : met){

			// A missing or zero exact mass falls back to the mass computed from the chemical
			// formula.
			if(mem.getExactNeutralMass() == null || Double.parseDouble(mem.getExactNeutralMass()) == 0){
				String formula = mem.getChemicalFormula();
				
				// An empty formula ends the whole scan with false, leaving every later metabolite
				// unchecked.
				if(formula.equals("")){
					return false;
				}
				
				mass =mw.convertToMass(formula);
			}else{
				mass = Double.parseDouble(mem.getExactNeutralMass());
			}
				
			// This 1.0 window only controls logging. The real match test follows.
			if(Math.abs(testMass-mass)<1.0){
				System.out.println("name = " + mem.getName() + " suid " + n.getSUID() + " mass " + mass + " testmass " +  testMass + " preci " + precision );
			}
			
			
			
				double preci = testMass*precision;
				double precj = mass*precision;
				
				// Same symmetric tolerance as massMatch, but precision is already a fraction here.
				// Every matching metabolite overwrites the node's fields, so the last match in the
				// array wins.
				if(Math.abs(testMass - mass )<= preci || Math.abs(mass-testMass)<=precj){
					
					String name = mem.getName();
					Long suid = n.getSUID();
					System.out.println("name = " + name + " suid " + suid );
					net.getDefaultNodeTable().getRow(n.getSUID()).set("name",mem.getName());
					net.getDefaultNodeTable().getRow(n.getSUID()).set("chemicalFormula",mem.getChemicalFormula());
					net.getDefaultNodeTable().getRow(n.getSUID()).set("dbIdentifier",mem.getDBIdentifier());
					net.getDefaultNodeTable().getRow(n.getSUID()).set("id",mem.getId());
					net.getDefaultNodeTable().getRow(n.getSUID()).set("exactNeutralMass",mass);
				 
					
				}
				
		}
		return true;
	}
	
	// unused
	private void linkEdgesV2(CyNetwork newNet){
		
		List<CyEdge> mEdges = masterNet.getEdgeList();
		
		for(CyEdge me:mEdges){
		
			Double msourcemass = masterNet.getDefaultNodeTable().getRow(me.getSource().getSUID()).get("mass", Double.class);
			Double msinkmass = masterNet.getDefaultNodeTable().getRow(me.getTarget().getSUID()).get("mass", Double.class);
			
			System.out.println("source"+msourcemass+"sink"+msinkmass);
		
			Set<CyNode> nodeiSet = s.getNodeByMass(msourcemass, newNet);
			CyNode nodei = (CyNode) nodeiSet.toArray()[0];
			System.out.println("node i set size: "+ nodeiSet.size());
			
			
			Set<CyNode> nodejSet = s.getNodeByMass(msinkmass, newNet);
			CyNode nodej = (CyNode) nodejSet.toArray()[0];
			System.out.println("node j set size: "+ nodejSet.size());
	
			
			CyEdge newEdge = newNet.addEdge(nodei, nodej, false);
			newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set("interaction", "backbone");
			
			newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set("lower mass", msourcemass);
			newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set("higher mass", msinkmass);
		}//end main loop
		
		CyEventHelper eventHelper = s.getEventHelper();
		eventHelper.flushPayloadEvents();
		
	}
	
	
	
	
	
	
	/**
	 * linkEdges is used by makeExtendedNetwork to rebuild the edges that already
	 * exist between Nodes in the master network.
	 * 
	 */
	
		/*
		 * This is method that is publically called to begin the procedure of
		 * finding the matching nodes.  It is similar to makeNonIntersectingNetwork
		 * in the structure, but it only puts nodes whose masses match into the new network.
		 * 
		 */
		public void makeIntersectingNetwork(String master, String slave){
			
			if (checkNetwork(master, slave) < 0){
				return;
			}
			
			CyNetwork newNet = setUpNetwork(master, slave);
			setUpColumnNames(newNet, masterNet);
			setUpColumnNames(newNet, slaveNet);
					
			double range = s.getPPM()/1000000.0;
			
			allMasterMassesList = s.getAllMasses(masterNet); // List of All Masses in Parent Network
			allSlaveMassesList = s.getAllMasses(slaveNet);	// List of All Masses in Child Network
			
			System.out.println("All Master Mass List Size : " + allMasterMassesList.size());
			System.out.println("All Slave Mass List Size : " + allSlaveMassesList.size());
			
			// Masses the comparator treats as equal collapse into one entry. getNodeByMass then
			// returns every node carrying that mass.
			TreeSet<Mass> masterMassSet = new TreeSet<Mass>(new MassComparator());
			TreeSet<Mass> slaveMassSet = new TreeSet<Mass>(new MassComparator());
			masterMassSet.addAll(allMasterMassesList);
			slaveMassSet.addAll(allSlaveMassesList);
			
			System.out.println("Master Mass Set Size: " + masterMassSet.size());
			System.out.println("Slave Mass Set Size: " + slaveMassSet.size());
			
			Mass[] masterMassArray = masterMassSet.toArray(new Mass[masterMassSet.size()]);
			Mass[] slaveMassArray = slaveMassSet.toArray(new Mass[slaveMassSet.size()]);
	
			/*
			 * for each node in master network does combining loop find
			 * nodes in the slave network which match mass of current node.
			 */
			for(int i=0;i<masterMassArray.length;i++){
				Mass massi = masterMassArray[i] ;
				Set<CyNode> nodeiSet = s.getNodeByMass(massi.getMass(), masterNet);

				 // One new node is made for every matching master/slave node pair, so a master
				 // node matching two slave nodes yields two nodes.
				 for(CyNode nodei : nodeiSet) {
					 if (masterNet.containsNode(nodei)){
					for(int j=0;j<slaveMassArray.length; j++){
						
						Mass massj = slaveMassArray[j] ;
						Set<CyNode> nodejSet = s.getNodeByMass(massj.getMass(), slaveNet);
						
						for(CyNode nodej : nodejSet){
							
							if(massMatch(massj.getMass(), massi.getMass(), s.getPPM())){
								
								System.out.print("*");
								System.out.println("mass matched = "+massi.getMass()+" to "+massj.getMass());
								CyNode newNode=newNet.addNode();
								newNet.getRow(newNode).set("name", new String(""+massi.getMass() ));
								
								Map<String, Object>map = masterNet.getDefaultNodeTable().getRow(nodei.getSUID()).getAllValues();
								setNodeAttributes(newNode, newNet, map);
								
								Map<String, Object>slaveMap = slaveNet.getDefaultNodeTable().getRow(nodej.getSUID()).getAllValues();
								// Slave values are written after master values, so slave values
								// win in columns both tables share.
								setNodeAttributes(newNode, newNet, slaveMap);
								
								// Resets the mass to the master's value after the slave row may
								// have replaced it.
								newNet.getDefaultNodeTable().getRow(newNode.getSUID()).set("mass", massi.getMass());
								
							}//end if mass match
							
							
									
						}//end innermost combinatory loop	
					}//end child comparison loop
					 }//end is a member
				 }//end all nodes in parent
				
			}//end all nodes in mother loop
	
			// Master edges are transferred first. Since addEdges skips pairs that are already
			// connected, master edge attributes win over slave ones for the same pair.
			transferEdges(masterNet,newNet);
			transferEdges(slaveNet, newNet);
			
			CyEventHelper eventHelper = s.getEventHelper() ;
			eventHelper.flushPayloadEvents();
			networkView.updateView();
		}

		
		/*
		 * Essentially the same as makeIntersectingNetwork except it puts nodes that do
		 * not intersect into the new network.
		 * 
		 */
		public void makeNonIntersectingNetwork(String master,  String slave){
			
			if (checkNetwork(master, slave) < 0){
				return;
			}
			
			CyNetwork newNet = setUpNetwork(master, slave);
			setUpColumnNames(newNet, masterNet);
			setUpColumnNames(newNet, slaveNet);
					
			double range = s.getPPM()/1000000.0;
			
			ArrayList<Mass> allMasterMassesList = s.getAllMasses(masterNet); // List of All Masses in Parent Network
			ArrayList<Mass> allSlaveMassesList = s.getAllMasses(slaveNet);	// List of All Masses in Child Network
			
			System.out.println("All Master Mass List Size : " + allMasterMassesList.size());
			System.out.println("All Slave Mass List Size : " + allSlaveMassesList.size());
			
			TreeSet<Mass> masterMassSet = new TreeSet<Mass>(new MassComparator());
			TreeSet<Mass> slaveMassSet = new TreeSet<Mass>(new MassComparator());
			masterMassSet.addAll(allMasterMassesList);
			slaveMassSet.addAll(allSlaveMassesList);
			
			System.out.println("Master Mass Set Size: " + masterMassSet.size());
			System.out.println("Slave Mass Set Size: " + slaveMassSet.size());
			
			
			/*
			 * for each node in master network does combining loop find
			 * nodes in the slave network which match mass of current node.
			 */
			ArrayList<Mass> removalList = new ArrayList<Mass>();
			// hitFlag records whether the current master mass matched any slave mass. It is
			// cleared after each master mass.
			Boolean hitFlag = false;
			for(int i=0;i<allMasterMassesList.size();i++){
				Mass massi = allMasterMassesList.get(i) ;
				Set<CyNode> nodeiSet = s.getNodeByMass(massi.getMass(), masterNet);
				// Only the first node carrying this mass is used, and an empty set throws
				// ArrayIndexOutOfBoundsException.
				CyNode nodei = (CyNode) nodeiSet.toArray()[0];
				 
				for(int j=0;j<allSlaveMassesList.size(); j++){
					
					Mass massj = allSlaveMassesList.get(j);
					Set<CyNode> nodejSet = s.getNodeByMass(massj.getMass(), slaveNet);
					CyNode nodej = (CyNode) nodejSet.toArray()[0];
					
					if(massMatch(massj.getMass(), massi.getMass(), s.getPPM())){
					
	
						System.out.print("o");
						hitFlag = true;
						removalList.add(massj);
					}//end match
								
				}//end loop all slave masses
				
				if(!hitFlag){
					CyNode newNode=newNet.addNode();
					newNet.getRow(newNode).set("name", new String(""+massi.getMass() ));
					
					Map<String, Object>map = masterNet.getDefaultNodeTable().getRow(nodei.getSUID()).getAllValues();
					setNodeAttributes(newNode, newNet, map);
					
				}
				hitFlag = false;
				
			}//end all nodes in mother loop
			
			
			// Slave masses that matched any master mass are dropped, so the loop below adds only
			// unmatched slave masses.
			for(Mass mass: removalList){
				allSlaveMassesList.remove(mass);
			}
			
			for(Mass mass:allSlaveMassesList){				
								
				CyNode newNode=newNet.addNode();
				newNet.getRow(newNode).set("name", new String(""+mass.getMass() ));
				Set<CyNode> nodeiSet = s.getNodeByMass(mass.getMass(), slaveNet);
				CyNode nodej = (CyNode) nodeiSet.toArray()[0];
				Map<String, Object>slaveMap = slaveNet.getDefaultNodeTable().getRow(nodej.getSUID()).getAllValues();
				setNodeAttributes(newNode, newNet, slaveMap);
				
			}//end loop remaining slave nodes.
						
			transferEdges(masterNet,newNet);
			transferEdges(slaveNet, newNet);
			
			CyEventHelper eventHelper = s.getEventHelper() ;
			eventHelper.flushPayloadEvents();
			networkView.updateView();
		}
		
		
		
		/*
		 * The assumption is that the nodes have already been transferred onto the new network.
		 * This method transfers edges 
		 */
		private void transferEdges(CyNetwork sourceNet, CyNetwork newNet){				
			
			List<CyEdge> sourceEdges= sourceNet.getEdgeList();
			// The rows are read once per call, so the network's nodes must already be in place
			// before edges are transferred.
			List<CyRow> rows = newNet.getDefaultNodeTable().getAllRows();
			
			
			for(CyEdge e :sourceEdges){
				double sourceMass = getSourceMass(e, sourceNet);
				double sinkMass = getSinkMass(e, sourceNet);
				
				
				/*
				 * Get the nodes for each of the masses in the new network
				 */
				ArrayList<CyNode> sources = new ArrayList<CyNode>();
				ArrayList<CyNode> sinks = new ArrayList<CyNode>();
				for(CyRow row: rows){
					
					Double mass = row.get("mass", Double.class);
					// A row matching both end masses is counted only as a source.
					if(massMatch(mass, sourceMass, s.getPPM())){
						// The node returned is the first with this exact mass, so rows sharing a
						// mass add the same node more than once. addEdges links each pair only
						// once.
						CyNode node = getNodeFromMass(mass, newNet);
						sources.add(node);
					}
					else if(massMatch(mass, sinkMass, s.getPPM())){
						CyNode node = getNodeFromMass(mass, newNet);
						sinks.add(node);
					}
				}//end build nodelist loop
				
				/**
				 * Now we have a list source nodes in the new network and 
				 * a list of sink nodes in the new network. Lets link these together.
				 * We check if there is an edge there first.
				 */
				addEdges(sources, sinks, newNet, sourceNet, e);
									
			}//end edge loop
						
		}

		
		/*
		 * Checks to see if the edge exists already, if not then it creates it.
		 * 
		 */
		private void addEdges(ArrayList<CyNode> sources, ArrayList<CyNode> sinks, CyNetwork net, CyNetwork sourceNet, CyEdge sourceEdge){
			for(CyNode so : sources){
				for(CyNode si : sinks){
					
					// Edges in either direction count, so a pair is never linked twice.
					List l = net.getConnectingEdgeList(so, si, CyEdge.Type.ANY);
					
					if(l.isEmpty()){
						CyEdge e = net.addEdge(so, si, false);
						addEdgeAttributes(net, sourceNet, e, sourceEdge);
					}
					
				}
			}
			
		}
		
		private void addEdgeAttributes(CyNetwork net, CyNetwork sourceNet, CyEdge e, CyEdge sourceEdge){
			Map<String, ?> edgeVals = sourceNet.getDefaultEdgeTable().getRow(sourceEdge.getSUID()).getAllValues();
			for (String s : edgeVals.keySet()){
				net.getDefaultEdgeTable().getRow(e.getSUID()).set(s, edgeVals.get(s));
			}
		}
		
		
		/**
		 * Assumes at least one node carries this mass. An empty set throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private CyNode getNodeFromMass(double mass, CyNetwork newNet){
			
			Set<CyNode> nodeSet = s.getNodeByMass(mass,newNet);			
			CyNode node = (CyNode) nodeSet.toArray()[0];
			return node;
			
		}
		
		/**
		 * The stored Double is unboxed, so a node without a "mass" value throws
		 * NullPointerException.
		 */
		private double getSinkMass(CyEdge e, CyNetwork net){
			CyRow sinkRow = net.getDefaultNodeTable().getRow(e.getTarget().getSUID());
			Double sinkMass = sinkRow.get("mass", Double.class);
			return sinkMass;
		}
		
		private double getSourceMass(CyEdge e, CyNetwork net){
			CyRow sourceRow = net.getDefaultNodeTable().getRow(e.getSource().getSUID());
			Double sourceMass = sourceRow.get("mass", Double.class);
			return sourceMass;
		}
		
		
		
		
		/*
		 * True when the two masses differ by no more than "precision" parts per million
		 * of either mass.
		 */
		private boolean massMatch(Double massi, Double massj, Double precision){
			// Here precision arrives as raw parts per million and is scaled to a fraction.
			// isThisInTheNetwork and checkBiosourceMetabolite take the already scaled fraction, so
			// the two kinds of callers must not be swapped. For example, 10 ppm becomes 0.00001,
			// which gives 100.0 a tolerance of 0.001.
			precision = precision/1000000.0;
			double preci = (massi*(precision));
			double precj = (massj*(precision));
			if(Math.abs(massj-massi)<=preci || Math.abs(massi-massj)<=precj){
					return true;
			}
			return false;
					
		}
	
		
		
	
		
		/*
		 * Given a node in the slave network, get it's connected edges, and then follow
		 * these connections to the next level down to connect via transform to other 
		 * backbone nodes. Essentially rebuilding these data structures on the new network.
		 */
		private void getEdgesAndFollow(CyNetwork fromNet, CyNetwork toNet, CyNode slaveNode, CyNode fromNode, int counter, int extension){
			
			
			List<CyEdge> connectedEdges = fromNet.getAdjacentEdgeList(slaveNode, CyEdge.Type.ANY);
			
			/*
			 * Follow each connectd edge.
			 */
			for (CyEdge e : connectedEdges){
				
			
				CyNode targetNode = e.getTarget();
				Map<String, ?> values = fromNet.getDefaultNodeTable().getRow(targetNode.getSUID()).getAllValues();
				
				if(values.get("mass") != fromNet.getDefaultNodeTable().getRow(slaveNode.getSUID()).get("mass", Double.class)){
				
					// An existing node is found by a name equal to the mass as text. When found,
					// its attributes are overwritten with the slave values.
					Set<CyNode> existingNodes = s.getNodeByName(values.get("mass").toString(), toNet);
					CyNode newNode;
					if(existingNodes.size()>0){
						
						newNode = (CyNode) existingNodes.toArray()[0];
					}else{
					
						newNode = toNet.addNode();
					}
					for (String s : values.keySet()){
						toNet.getDefaultNodeTable().getRow(newNode.getSUID()).set(s, values.get(s));
					}
					
					/*
					 * Check for the prior existance of an edge leading from fromNode
					 */
					List<CyEdge> priorEdges = toNet.getAdjacentEdgeList(fromNode, CyEdge.Type.ANY);
					// matchFlag turns 1 when an edge from fromNode already reaches a node with
					// this mass. In that case no edge is added, but recursion still proceeds.
					int matchFlag=0;
					for (CyEdge pe: priorEdges){
						if(toNet.getDefaultNodeTable().getRow(pe.getTarget().getSUID()).get("mass", Double.class) == values.get("mass")){
							matchFlag = 1;
						}
					}
			
					if (matchFlag == 0){
					CyEdge newEdge = toNet.addEdge(fromNode, newNode, false);
					Map<String, ?> edgeVals = fromNet.getDefaultEdgeTable().getRow(e.getSUID()).getAllValues();
					for (String s : edgeVals.keySet()){
						toNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set(s, edgeVals.get(s));
					}
					}
					
					// If we haven't traversed far enough from our backbone, recurse.
					
					if (counter < extension){
						
						System.out.print("recursing: "+counter);
						counter++;
						getEdgesAndFollow(fromNet, toNet, targetNode, newNode, counter, extension);
					}
					
				}//end if
			}//end traverse link loop
			
		}//end recurisve method
		
		
		private void addNodeFromMasterV2(CyNetwork newNet, double range, Mass massi, CyNode nodei){
			
			String name = masterNet.getDefaultNodeTable().getRow(nodei.getSUID()).get("name", String.class);
			
			CyNode newNode=newNet.addNode();
			newNet.getRow(newNode).set("name", new String(""+massi.getMass() ));
			newNet.getDefaultNodeTable().getRow(newNode.getSUID()).set("mass", massi.getMass());
			newNet.getDefaultNodeTable().getRow(newNode.getSUID()).set("name", name);
				
			Map<String,Object> map = masterNet.getDefaultNodeTable().getRow(nodei.getSUID()).getAllValues();
			setNodeAttributes(newNode, newNet, map);
			
			
			/*
			 * We then check for colliding slave nodes and follow their edges.
			 */
			for(CyNode nodej:slaveNet.getNodeList()){
				CyRow row = slaveNet.getDefaultNodeTable().getRow(nodej.getSUID());
				Mass massj = new Mass(row.get("mass",Double.class));
		
				if(slaveNet.containsNode(nodej)){
					double preci = massi.getMass()*range;
					double precj = massj.getMass()*range;
					if(Math.abs(massj.getMass()-massi.getMass())<= preci || Math.abs(massi.getMass()-massj.getMass())<=precj){
						System.out.println("massi: " + massi.getMass() + " massj: " +massj.getMass() + " preci: " + preci + " precj: " + precj + " range: " + range );
						// Every slave node within tolerance of the master mass starts its own
						// traversal at depth 0.
						getEdgesAndFollow(slaveNet, newNet, nodej, newNode, 0, extension);
						
					}//end match if
				}//end contains if
			}//End slave node loop
		}
		

		/*
		 * Based on ID, for each edge in master. Find that node in new and add it 
		 * back to the backbone.
		 */
		private void linkEdges(CyNetwork newNet){
			
			List<CyEdge> mEdges = masterNet.getEdgeList();	
			for(CyEdge me : mEdges){
			
				Double msourcemass = masterNet.getDefaultNodeTable().getRow(me.getSource().getSUID()).get("mass", Double.class);
				Double msinkmass = masterNet.getDefaultNodeTable().getRow(me.getTarget().getSUID()).get("mass", Double.class);
				
				String msourceID = masterNet.getDefaultNodeTable().getRow(me.getSource().getSUID()).get("ID", String.class);
				String msinkID = masterNet.getDefaultNodeTable().getRow(me.getTarget().getSUID()).get("ID", String.class);
				
				
				System.out.println("source"+msourceID+"sink"+msinkID);
			
				// Each master edge end is looked up by its "ID" column in the new network. The
				// first node found is used, and an empty result throws.
				Set<CyNode> nodeiSet = s.getNodeById(msourceID, newNet);
				CyNode nodei = (CyNode) nodeiSet.toArray()[0];
				System.out.println("node i set size: "+ nodeiSet.size());
				
				
				Set<CyNode> nodejSet = s.getNodeById(msinkID, newNet);
				CyNode nodej = (CyNode) nodejSet.toArray()[0];
				System.out.println("node j set size: "+ nodejSet.size());
		
				
				CyEdge newEdge = newNet.addEdge(nodei, nodej, false);
				newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set("interaction", "backbone");
				// "lower mass" always holds the source node's mass and "higher mass" the target's,
				// whichever is larger.
				newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set("lower mass", msourcemass);
				newNet.getDefaultEdgeTable().getRow(newEdge.getSUID()).set("higher mass", msinkmass);
	
			}
			
			// Flushes pending payload events so listeners see the added edges before the view is
			// updated.
			CyEventHelper eventHelper = s.getEventHelper() ;
			eventHelper.flushPayloadEvents();		
		}





} //End NetworkMatchingEngine Class
