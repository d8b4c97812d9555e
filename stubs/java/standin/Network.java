// Stand-in host for this project: the in-memory CyNetwork of the stand-in Cytoscape API, not Cytoscape's code.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/** Nodes and edges in creation order, with default node, edge and network tables keyed by SUID. */
public class Network implements CyNetwork {

	private final Long suid = Table.newSuid();
	private final Table nodeTable = new Table("node table", "SUID", Long.class);
	private final Table edgeTable = new Table("edge table", "SUID", Long.class);
	private final Table networkTable = new Table("network table", "SUID", Long.class);
	private final Map<Long, Node> nodes = new LinkedHashMap<Long, Node>();
	private final Map<Long, Edge> edges = new LinkedHashMap<Long, Edge>();

	public Network() {
		for (Table table : new Table[] { nodeTable, edgeTable, networkTable }) {
			table.createColumn("shared name", String.class, true);
			table.createColumn(NAME, String.class, true);
			table.createColumn("selected", Boolean.class, true);
		}
		edgeTable.createColumn(CyEdge.INTERACTION, String.class, true);
		edgeTable.createColumn("shared interaction", String.class, true);
		// a new network has a name until the app gives it one (the app reads every network's name)
		networkTable.getRow(suid).set(NAME, "Network " + suid);
	}

	public Long getSUID() {
		return suid;
	}

	public CyTable getDefaultNodeTable() {
		return nodeTable;
	}

	public CyTable getDefaultEdgeTable() {
		return edgeTable;
	}

	public CyTable getDefaultNetworkTable() {
		return networkTable;
	}

	public CyRow getRow(CyIdentifiable entry) {
		if (entry instanceof CyNode)
			return nodeTable.getRow(entry.getSUID());
		if (entry instanceof CyEdge)
			return edgeTable.getRow(entry.getSUID());
		return networkTable.getRow(entry.getSUID());
	}

	public CyNode addNode() {
		Node node = new Node();
		nodes.put(node.suid, node);
		nodeTable.getRow(node.suid);
		return node;
	}

	/**
	 * The directed flag is ignored and the two nodes are not checked against this network, whereas
	 * Cytoscape keeps the flag and rejects nodes that are not in the network.
	 */
	public CyEdge addEdge(CyNode source, CyNode target, boolean directed) {
		Edge edge = new Edge(source, target);
		edges.put(edge.suid, edge);
		edgeTable.getRow(edge.suid);
		return edge;
	}

	public boolean removeNodes(Collection<CyNode> toRemove) {
		List<Long> keys = new ArrayList<Long>();
		for (CyNode node : toRemove) {
			if (nodes.remove(node.getSUID()) != null)
				keys.add(node.getSUID());
			removeEdges(getAdjacentEdgeList(node, CyEdge.Type.ANY));
		}
		nodeTable.deleteRows(keys);
		return !keys.isEmpty();
	}

	public boolean removeEdges(Collection<CyEdge> toRemove) {
		List<Long> keys = new ArrayList<Long>();
		for (CyEdge edge : toRemove)
			if (edges.remove(edge.getSUID()) != null)
				keys.add(edge.getSUID());
		edgeTable.deleteRows(keys);
		return !keys.isEmpty();
	}

	public List<CyNode> getNodeList() {
		return new ArrayList<CyNode>(nodes.values());
	}

	public List<CyEdge> getEdgeList() {
		return new ArrayList<CyEdge>(edges.values());
	}

	public CyNode getNode(long nodeSuid) {
		return nodes.get(nodeSuid);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public boolean containsNode(CyNode node) {
		return node != null && nodes.get(node.getSUID()) == node;
	}

	/**
	 * The type argument is ignored, so incoming, outgoing and undirected edges all count;
	 * Cytoscape filters the edges by that type.
	 */
	public List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type) {
		List<CyEdge> found = new ArrayList<CyEdge>();
		for (Edge edge : edges.values())
			if (edge.source == node || edge.target == node)
				found.add(edge);
		return found;
	}

	/** The edges between the two nodes, in either direction. */
	public List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type) {
		// The type argument is ignored here too, whereas Cytoscape keeps only the edges that match
		// it.
		List<CyEdge> found = new ArrayList<CyEdge>();
		for (Edge edge : edges.values())
			if ((edge.source == source && edge.target == target) || (edge.source == target && edge.target == source))
				found.add(edge);
		return found;
	}

	public String toString() {
		return String.valueOf(networkTable.getRow(suid).get(NAME, String.class));
	}

	static final class Node implements CyNode {
		final Long suid = Table.newSuid();

		public Long getSUID() {
			return suid;
		}

		public CyNetwork getNetworkPointer() {
			return null;
		}
	}

	static final class Edge implements CyEdge {
		final Long suid = Table.newSuid();
		final CyNode source;
		final CyNode target;

		Edge(CyNode source, CyNode target) {
			this.source = source;
			this.target = target;
		}

		public Long getSUID() {
			return suid;
		}

		public CyNode getSource() {
			return source;
		}

		public CyNode getTarget() {
			return target;
		}
	}
}
