package org.cytoscape.MetaNetter_2.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;

/**
 * Builds the mass network from a mass file. The first line names the columns: the first column
 * holds the masses, a column headed RT the retention times, and every other column the
 * intensities of one sample. Each further line is one node.
 */
public class MassFileInput {
	protected MetaNetterSession s;
	protected String separator;

	public MassFileInput(MetaNetterSession s, String separator) {
		this.s = s;
		this.separator = separator;
	}

	public void parseMetabolomic(String path) {
		MetaNetwork n = new MetaNetwork(s);
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String[] header = reader.readLine().split(separator);
			CyNetwork net = n.setUpNetworks();
			n.setNetName(net, new File(path).getName());

			CyTable nodes = net.getDefaultNodeTable();
			String[] columns = new String[header.length];
			columns[0] = "mass";
			for (int i = 1; i < header.length; i++)
				columns[i] = header[i].trim().equalsIgnoreCase("RT") ? "RT" : header[i].trim();
			for (String column : columns)
				if (nodes.getColumn(column) == null)
					n.addColumn(nodes, column, Double.class);

			// the columns the transformation, adduct and correlation engines write
			CyTable edges = net.getDefaultEdgeTable();
			String[] edgeColumns = { "Lower mass", "Higher mass", "Transformation", "TransMass", "ab initio", "Adduct", "isAdduct" };
			Class<?>[] edgeTypes = { Double.class, Double.class, String.class, Double.class, Boolean.class, String.class, Boolean.class };
			for (int i = 0; i < edgeColumns.length; i++)
				if (edges.getColumn(edgeColumns[i]) == null)
					n.addColumn(edges, edgeColumns[i], edgeTypes[i]);

			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;
				String[] cells = line.split(separator);
				CyNode node = n.addMassNode();
				n.nameMassNode(cells[0].trim());
				for (int i = 0; i < cells.length && i < columns.length; i++)
					if (!cells[i].trim().isEmpty())
						net.getRow(node).set(columns[i], Double.parseDouble(cells[i].trim()));
			}
		} catch (IOException e) {
			System.err.println("Cannot read mass file " + path + ": " + e);
		}
	}
}
