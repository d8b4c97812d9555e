// Stand-in for the Cytoscape 3 API type CyNetwork: written from this app's callers, not Cytoscape's code.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

public interface CyNetwork extends CyIdentifiable {

	String NAME = "name";

	CyTable getDefaultNodeTable();

	CyTable getDefaultEdgeTable();

	CyTable getDefaultNetworkTable();

	/** The row of a node, an edge or this network in its default table. */
	CyRow getRow(CyIdentifiable entry);

	CyNode addNode();

	CyEdge addEdge(CyNode source, CyNode target, boolean directed);

	/** Also removes the edges of these nodes; the rows of all that is removed are deleted. */
	boolean removeNodes(Collection<CyNode> nodes);

	boolean removeEdges(Collection<CyEdge> edges);

	List<CyNode> getNodeList();

	List<CyEdge> getEdgeList();

	CyNode getNode(long suid);

	int getNodeCount();

	boolean containsNode(CyNode node);

	List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type);

	List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type);
}
