package org.cytoscape.MetaNetter_2.internal;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cytoscape.MetaNetter_2.structure.biology.TransMass;

/**
 * Reads a transformation library into the session, replacing the one it held. One transformation
 * a line, tab-separated: label, formula, mass difference.
 */
public class TransformationInput {
	protected MetaNetterSession s;

	public TransformationInput(MetaNetterSession s) {
		this.s = s;
	}

	/**
	 * Reads the default library shipped with the app.
	 */
	public void resourceBuffer() {
		read(getClass().getResourceAsStream("/transformations.txt"));
	}

	/**
	 * Reads a user's library file.
	 */
	public void fileBuffer(String path) {
		try {
			read(new FileInputStream(path));
		} catch (IOException e) {
			System.err.println("Cannot read transformation file " + path + ": " + e);
		}
	}

	protected void read(InputStream in) {
		ArrayList<TransMass> library = new ArrayList<TransMass>();
		try {
			for (String[] cells : readCells(in))
				library.add(new TransMass(cells[0], cells[1], Double.parseDouble(cells[2])));
		} catch (IOException e) {
			System.err.println("Cannot read transformations: " + e);
			return;
		}
		s.getTransformations().clear();
		s.getTransformations().addAll(library);
	}

	/**
	 * The trimmed tab-separated cells of each line of a library; blank lines and lines starting
	 * with # are left out.
	 */
	static List<String[]> readCells(InputStream in) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] cells = line.split("\t");
				for (int i = 0; i < cells.length; i++)
					cells[i] = cells[i].trim();
				lines.add(cells);
			}
		}
		return lines;
	}
}
