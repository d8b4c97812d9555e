package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.MetaNetter_2.gui.Dialogs;
import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetabolomicConstants;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * Combines the session network (N1) and the target network (N2) into a new network, pairing nodes
 * whose masses match under Mass.compare.
 */
public class NetworkMerger implements MetabolomicConstants {
		
		MetaNetterSession session;
		CyNetwork targetNet, sessionNet, mergedNet;
		String sessionNetName, targetNetName;
		
		/**
		 * Absolute tolerance used only to decide which near pairs get printed. Matching itself
		 * uses Mass.range.
		 */
		final Double PREC = 0.005;
		
		String massAttributeNameTarget = null;

		
		public NetworkMerger(MetaNetterSession s, CyNetwork net1, CyNetwork net2){
			session = s;
			sessionNet = net1;
			targetNet = net2;
			
			sessionNetName = sessionNet.getRow(sessionNet).get(CyNetwork.NAME, String.class);
			targetNetName = targetNet.getRow(targetNet).get(CyNetwork.NAME, String.class);
			
			massAttributeNameTarget = Dialogs.chooseAttribute(net2);
		}


		/**
		 * Columns are set up before nodes, and nodes before edges, because edgeDiff looks up
		 * endpoints in mergedNet.
		 */
		public void buildDiff(){
			mergedNet = session.getNetworkFactory().createNetwork();
			mergedNet.getRow(mergedNet).set(CyNetwork.NAME, "Difference of N1 " + sessionNetName + " and " + "N2 " + targetNetName);
			setUpNodeTable();
			nodeDiff();
			edgeDiff();
		}


		/**
		 * An edge is copied as a directed edge only when both of its endpoints have a mass match
		 * among the merged nodes. All copies get the interaction "diff".
		 */
		protected void edgeDiff() {
			List<CyEdge> allEdges;
			allEdges = sessionNet.getEdgeList();
			for(CyEdge edge: allEdges){
				CyNode source = getCyNodeCorrespondingTo(sessionNet, mergedNet, edge.getSource());
				CyNode target = getCyNodeCorrespondingTo(sessionNet, mergedNet, edge.getTarget());
				if(source != null && target != null){
					CyEdge newEdge = mergedNet.addEdge(source, target, true);
					// Set up an interaction attribute for the new edge
					mergedNet.getDefaultEdgeTable().getRow(newEdge).set(CyEdge.INTERACTION, "diff");
					mergedNet.getDefaultEdgeTable().getRow(newEdge).set("source", "N1 " + sessionNet.getDefaultNodeTable().getRow(sessionNet).get(CyNetwork.NAME, String.class));
				}
			}
			allEdges = targetNet.getEdgeList();
			for(CyEdge edge: allEdges){
				CyNode source = getCyNodeCorrespondingTo(targetNet, mergedNet, edge.getSource());
				CyNode target = getCyNodeCorrespondingTo(targetNet, mergedNet, edge.getTarget());
				if(source != null && target != null){
					CyEdge newEdge = mergedNet.addEdge(source, target, true);
					mergedNet.getDefaultEdgeTable().getRow(newEdge).set(CyEdge.INTERACTION, "diff");
					mergedNet.getDefaultEdgeTable().getRow(newEdge).set("source", "N2 " + sessionNet.getDefaultNodeTable().getRow(sessionNet).get(CyNetwork.NAME, String.class));
				}
			}
		}
		
		
		

		/**
		 * A node is kept when nothing in the other network matches its mass. A node without a mass
		 * never matches, so it is always kept. New nodes carry only the source tag.
		 */
		protected void nodeDiff() {
			List<CyNode> allNodes;			
			allNodes = sessionNet.getNodeList();
			for(CyNode node : allNodes){
				if(getCyNodeCorrespondingTo(sessionNet, targetNet, node) == null){
					CyNode newNode = mergedNet.addNode();
					mergedNet.getDefaultNodeTable().getRow(newNode).set("source", "N1 " + sessionNetName);
				}
			}
			allNodes = targetNet.getNodeList();
			for(CyNode node : allNodes){
				if(getCyNodeCorrespondingTo(targetNet, sessionNet, node) == null){
					CyNode newNode = mergedNet.addNode();
					mergedNet.getDefaultNodeTable().getRow(newNode).set("source", "N2 " + targetNetName);
				}
			}
		}


		
		/** 
		 * Non-symmetric 
		 * **/
		public void buildIntersection(){
			mergedNet = session.getNetworkFactory().createNetwork();
			mergedNet.getDefaultNodeTable().getRow(mergedNet).set(CyNetwork.NAME, "Intersection of N1 " + sessionNetName + " and " + "N2 " + targetNetName);
			setUpNodeTable();
			nodeIntersection();
			edgeIntersection();
		}
		
		
		/**
		 * The merged columns are all session columns plus the target columns whose names the
		 * session lacks. On a name clash the session column's type wins.
		 */
		public void setUpNodeTable(){
			CyTable sessionNodeTable, mergedNodeTable, targetNodeTable;
			sessionNodeTable = sessionNet.getDefaultNodeTable();
			mergedNodeTable = mergedNet.getDefaultNetworkTable();
			targetNodeTable = targetNet.getDefaultNodeTable();
			HashMap<String, Class>sessColHeaders = new HashMap<String, Class>();
			HashMap<String, Class>targColHeaders = new HashMap<String, Class>();
			Collection<CyColumn> sColumns = sessionNodeTable.getColumns();
			Collection<CyColumn> tColumns = targetNodeTable.getColumns();

			for(CyColumn column : sColumns){
					sessColHeaders.put(column.getName(), column.getType());
			}
			for(CyColumn column : tColumns){
					if(!sessColHeaders.containsKey(column.getName()))targColHeaders.put(column.getName(), column.getType());
			}
			
			for(String header : sessColHeaders.keySet()){
				mergedNodeTable.createColumn(header, sessColHeaders.get(header), true);  // No overwrites!	
			}
			if(targColHeaders.keySet().size() > 0){
				for(String header: targColHeaders.keySet()){
					mergedNodeTable.createColumn(header, targColHeaders.get(header), true);  // No overwrites!
				}
			}
		}
		
		
		/**
		 * Copies every value in node1's row into node2's row in node2's own network, replacing
		 * values in columns with the same name. The merged network is not touched.
		 */
		protected void mergeAttributes(CyNode node1, CyNode node2){
			CyRow row1 = (node1.getNetworkPointer().getDefaultNodeTable()).getRow(node1);
			Map<String, Object> pairs1 = row1.getAllValues();
			for(String header: pairs1.keySet()){
				node2.getNetworkPointer().getDefaultNodeTable().getRow(node2).set(header, pairs1.get(header));
			}
		}
		
		
		/**
		 *  Node intersection by matching masses
		 */
		protected void nodeIntersection(){
			// Adds one new node per matching target node, named from that target node's primary
			// key value. Attributes are merged into the target node only when there is more than
			// one match.
			for(CyNode node : sessionNet.getNodeList()){
				ArrayList<CyNode> targetNodes = getCorrespondingNodes(targetNet, node);
				if(!targetNodes.isEmpty()){
					if(targetNodes.size() > 1){
						for(CyNode targetNode: targetNodes){
							CyNode newNode = mergedNet.addNode();
							String keyName = targetNode.getNetworkPointer().getDefaultNodeTable().getPrimaryKey().getName();
							mergedNet.getDefaultNodeTable().getRow(newNode).set(CyNetwork.NAME, (String)targetNode.getNetworkPointer().getDefaultNodeTable().getRow(targetNode).get(keyName, String.class));
							mergeAttributes(node, targetNode);
							newNode.getNetworkPointer().getDefaultNodeTable().getRow(newNode).set("source", "both");
						}
					}else{
						CyNode newNode = mergedNet.addNode();
						String keyName = targetNodes.get(0).getNetworkPointer().getDefaultNodeTable().getPrimaryKey().getName();
						mergedNet.getDefaultNodeTable().getRow(newNode).set(CyNetwork.NAME, (String)targetNodes.get(0).getNetworkPointer().getDefaultNodeTable().getRow(targetNodes.get(0)).get(keyName, String.class));
						newNode.getNetworkPointer().getDefaultNodeTable().getRow(newNode).set("source", "both");
						
					}
				}
			}
		}
		
		
		
		protected void nodeUnion(){
			for(CyNode node : sessionNet.getNodeList()){
				CyNode targetNode = getCyNodeCorrespondingTo(sessionNet, targetNet, node);
				// A match is tagged "both" and takes its name from the target node.
				if(targetNode != null){   // simple symmetric criterion based on mass
					System.err.println("Similar node found ");
					CyNode newNode = mergedNet.addNode();
					String keyName = targetNode.getNetworkPointer().getDefaultNodeTable().getPrimaryKey().getName();
					mergedNet.getDefaultNodeTable().getRow(newNode).set(CyNetwork.NAME, (String)targetNode.getNetworkPointer().getDefaultNodeTable().getRow(targetNode).get(keyName, String.class));
					mergedNet.getDefaultNodeTable().getRow(newNode).set("source", "both");
					mergeAttributes(node, targetNode);
				}else{
					CyNode newNode = mergedNet.addNode();
					String keyName = targetNode.getNetworkPointer().getDefaultNodeTable().getPrimaryKey().getName();
					mergedNet.getDefaultNodeTable().getRow(newNode).set(CyNetwork.NAME, (String)targetNode.getNetworkPointer().getDefaultNodeTable().getRow(targetNode).get(keyName, String.class));
					node.getNetworkPointer().getDefaultNodeTable().getRow(newNode).set("source", "N1 " + sessionNetName);
				}
			}			
			for(CyNode node: mergedNet.getNodeList()){
				if(getCyNodeCorrespondingTo(targetNet, mergedNet, node) == null){
					CyNode newNode = mergedNet.addNode();
					String keyName = node.getNetworkPointer().getDefaultNodeTable().getPrimaryKey().getName();
					mergedNet.getDefaultNodeTable().getRow(newNode).set(CyNetwork.NAME, (String)node.getNetworkPointer().getDefaultNodeTable().getRow(node).get(keyName, String.class));
					newNode.getNetworkPointer().getDefaultNodeTable().getRow(newNode).set("source", "N2 " + targetNetName);					
				}
			}
		}

		
		protected void edgeUnion() {
		}

		
		public void buildUnion(){
			mergedNet = session.getNetworkFactory().createNetwork();
			mergedNet.getDefaultNodeTable().getRow(mergedNet).set(CyNetwork.NAME, "Union of N1 " + sessionNetName + " and " + "N2 " + targetNetName);
			nodeUnion();
			edgeUnion();
		}
		
	
		
		/**
		 * Returns the first node in targetNet whose mass matches the mass of node in sourceNet,
		 * or null if there is none.
		 * **/
		protected CyNode getCyNodeCorrespondingTo(CyNetwork sourceNet, CyNetwork targetNet, CyNode node){

			double mass0;
			CyNode resultNode = null;
			
			// Nodes without a mass are not matched
			if(session.hasMass(node, sourceNet)){
				mass0 = session.getMass(node, sourceNet);
			}else{
				return resultNode;  //  i.e. null
			}
			Mass m0 = new Mass(mass0, null);
			// Now scan all masses in target net to find a matching node
			for(CyNode testNode : targetNet.getNodeList()){
				if(session.hasMass(testNode,  targetNet)){
					double mass1 = session.getMass(testNode, targetNet);
						Mass m1 = new Mass(mass1, null);
					// Diagnostic only. At mass 500 the match window is ±0.001, so pairs between
					// 0.001 and 0.005 apart are printed but not matched.
					if(Math.abs(m0.getMass() - m1.getMass()) < PREC){
						System.err.println("m0 " + m0.getMass() + "  m1 " + m1.getMass() + "  diff " + Math.abs(m0.getMass() - m1.getMass()));
					}
						if(Mass.compare(m0, m1) == 0){
							resultNode = testNode;
							return(resultNode);						
					}
				}
			}
			return resultNode;
		}
		

		/**
		 * Returns the nodes of net whose name, read as a mass, matches the name of node read as a mass
		 */
		protected ArrayList<CyNode> getCorrespondingNodes(CyNetwork net, CyNode node){

			double mass0;
			ArrayList<CyNode> resultNodes = new ArrayList<CyNode>();
			
			// The mass is read from the node's own network table, which need not be net.
			mass0 = ((Double) node.getNetworkPointer().getDefaultNodeTable().getRow(node).get(CyNetwork.NAME, Double.class)).doubleValue();
			Mass m0 = new Mass(mass0, null);
			for(CyNode testNode : net.getNodeList()){
				double mass1 = net.getDefaultNodeTable().getRow(testNode).get(CyNetwork.NAME, Double.class);
				Mass m1 = new Mass(mass1, null);
				System.err.println("compare " + m0.getMass() + " and " + m1.getMass() + " result is " + Mass.compare(m0, m1));
				if(Mass.compare(m0, m1) == 0){
					resultNodes.add(testNode);
					System.err.println("Identified a node");
				}		
			}
			return resultNodes;
		}
		
		
		protected void edgeIntersection(){
			
		}

	}
