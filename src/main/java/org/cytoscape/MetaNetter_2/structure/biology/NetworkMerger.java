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
			mergedNet.getDefaultEdgeTable().createColumn("source", String.class, true);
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
					mergedNet.getRow(newEdge).set(CyEdge.INTERACTION, "diff");
					mergedNet.getRow(newEdge).set("source", "N1 " + sessionNetName);
				}
			}
			allEdges = targetNet.getEdgeList();
			for(CyEdge edge: allEdges){
				CyNode source = getCyNodeCorrespondingTo(targetNet, mergedNet, edge.getSource());
				CyNode target = getCyNodeCorrespondingTo(targetNet, mergedNet, edge.getTarget());
				if(source != null && target != null){
					CyEdge newEdge = mergedNet.addEdge(source, target, true);
					mergedNet.getRow(newEdge).set(CyEdge.INTERACTION, "diff");
					mergedNet.getRow(newEdge).set("source", "N2 " + targetNetName);
				}
			}
		}
		
		
		

		/**
		 * A node is kept when nothing in the other network matches its mass. A node without a mass
		 * never matches, so it is always kept. New nodes carry only the source tag and the mass,
		 * by which edgeDiff finds them.
		 */
		protected void nodeDiff() {
			List<CyNode> allNodes;			
			allNodes = sessionNet.getNodeList();
			for(CyNode node : allNodes){
				if(getCyNodeCorrespondingTo(sessionNet, targetNet, node) == null){
					CyNode newNode = mergedNet.addNode();
					mergedNet.getRow(newNode).set("source", "N1 " + sessionNetName);
					if(session.hasMass(node, sessionNet)) mergedNet.getRow(newNode).set("mass", session.getMass(node, sessionNet));
				}
			}
			allNodes = targetNet.getNodeList();
			for(CyNode node : allNodes){
				if(getCyNodeCorrespondingTo(targetNet, sessionNet, node) == null){
					CyNode newNode = mergedNet.addNode();
					mergedNet.getRow(newNode).set("source", "N2 " + targetNetName);
					if(session.hasMass(node, targetNet)) mergedNet.getRow(newNode).set("mass", session.getMass(node, targetNet));
				}
			}
		}


		
		/** 
		 * Non-symmetric 
		 * **/
		public void buildIntersection(){
			mergedNet = session.getNetworkFactory().createNetwork();
			mergedNet.getRow(mergedNet).set(CyNetwork.NAME, "Intersection of N1 " + sessionNetName + " and " + "N2 " + targetNetName);
			setUpNodeTable();
			nodeIntersection();
			edgeIntersection();
		}
		
		
		/**
		 * The merged columns are all session columns plus the target columns whose names the
		 * session lacks, bar those the new table already has, and a String column "source" for
		 * the tags. On a name clash the session column's type wins.
		 */
		public void setUpNodeTable(){
			CyTable sessionNodeTable, mergedNodeTable, targetNodeTable;
			sessionNodeTable = sessionNet.getDefaultNodeTable();
			mergedNodeTable = mergedNet.getDefaultNodeTable();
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
				if(mergedNodeTable.getColumn(header) != null)continue;
				if(sessColHeaders.get(header) == List.class)mergedNodeTable.createListColumn(header, sessionNodeTable.getColumn(header).getListElementType(), true);
				else mergedNodeTable.createColumn(header, sessColHeaders.get(header), true);  // No overwrites!	
			}
			if(targColHeaders.keySet().size() > 0){
				for(String header: targColHeaders.keySet()){
					if(mergedNodeTable.getColumn(header) != null)continue;
					if(targColHeaders.get(header) == List.class)mergedNodeTable.createListColumn(header, targetNodeTable.getColumn(header).getListElementType(), true);
					else mergedNodeTable.createColumn(header, targColHeaders.get(header), true);  // No overwrites!
				}
			}
			if(mergedNodeTable.getColumn("source") == null)mergedNodeTable.createColumn("source", String.class, true);
		}
		
		
		/**
		 * Copies every value in the session row of node1 into the target row of node2, replacing
		 * values in columns with the same name; the primary key and columns the target table lacks
		 * are skipped. The merged network is not touched.
		 */
		protected void mergeAttributes(CyNode node1, CyNode node2){
			CyRow row1 = sessionNet.getRow(node1);
			Map<String, Object> pairs1 = row1.getAllValues();
			for(String header: pairs1.keySet()){
				if(targetNet.getDefaultNodeTable().getColumn(header) != null && !header.equals(sessionNet.getDefaultNodeTable().getPrimaryKey().getName()))
					targetNet.getRow(node2).set(header, pairs1.get(header));
			}
		}
		
		
		/**
		 *  Node intersection by matching masses
		 */
		protected void nodeIntersection(){
			// Adds one new node per matching target node, named after that target node. Attributes
			// are merged into the target node only when there is more than one match.
			for(CyNode node : sessionNet.getNodeList()){
				ArrayList<CyNode> targetNodes = getCorrespondingNodes(targetNet, node);
				if(!targetNodes.isEmpty()){
					if(targetNodes.size() > 1){
						for(CyNode targetNode: targetNodes){
							CyNode newNode = mergedNet.addNode();
							mergedNet.getRow(newNode).set(CyNetwork.NAME, targetNet.getRow(targetNode).get(CyNetwork.NAME, String.class));
							mergeAttributes(node, targetNode);
							mergedNet.getRow(newNode).set("source", "both");
						}
					}else{
						CyNode newNode = mergedNet.addNode();
						mergedNet.getRow(newNode).set(CyNetwork.NAME, targetNet.getRow(targetNodes.get(0)).get(CyNetwork.NAME, String.class));
						mergedNet.getRow(newNode).set("source", "both");
						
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
					mergedNet.getRow(newNode).set(CyNetwork.NAME, targetNet.getRow(targetNode).get(CyNetwork.NAME, String.class));
					mergedNet.getRow(newNode).set("source", "both");
					mergeAttributes(node, targetNode);
				}else{
					CyNode newNode = mergedNet.addNode();
					mergedNet.getRow(newNode).set(CyNetwork.NAME, sessionNet.getRow(node).get(CyNetwork.NAME, String.class));
					mergedNet.getRow(newNode).set("source", "N1 " + sessionNetName);
				}
			}			
			for(CyNode node: targetNet.getNodeList()){
				if(getCyNodeCorrespondingTo(targetNet, sessionNet, node) == null){
					CyNode newNode = mergedNet.addNode();
					mergedNet.getRow(newNode).set(CyNetwork.NAME, targetNet.getRow(node).get(CyNetwork.NAME, String.class));
					mergedNet.getRow(newNode).set("source", "N2 " + targetNetName);					
				}
			}
		}

		
		protected void edgeUnion() {
		}

		
		public void buildUnion(){
			mergedNet = session.getNetworkFactory().createNetwork();
			mergedNet.getRow(mergedNet).set(CyNetwork.NAME, "Union of N1 " + sessionNetName + " and " + "N2 " + targetNetName);
			setUpNodeTable();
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
			
			// The mass is read from the session network, which holds node and need not be net.
			mass0 = Double.parseDouble(sessionNet.getRow(node).get(CyNetwork.NAME, String.class));
			Mass m0 = new Mass(mass0, null);
			for(CyNode testNode : net.getNodeList()){
				double mass1 = Double.parseDouble(net.getRow(testNode).get(CyNetwork.NAME, String.class));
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
