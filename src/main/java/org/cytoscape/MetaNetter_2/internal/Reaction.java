package org.cytoscape.MetaNetter_2.internal;

import java.util.ArrayList;

/**
 * A MetExplore reaction with the metabolites that go in (side 0) and come out (side 1).
 */
public class Reaction {
	protected String reaction;
	protected ArrayList<String> in = new ArrayList<String>();
	protected ArrayList<String> out = new ArrayList<String>();

	public Reaction(String reaction, String metabolite, int side) {
		this.reaction = reaction;
		addMetabolite(metabolite, side);
	}

	public String getReaction() {
		return reaction;
	}

	public void addMetabolite(String metabolite, int side) {
		if (side == 0)
			in.add(metabolite);
		else
			out.add(metabolite);
	}

	/**
	 * One {in, out} pair for each metabolite going in and each coming out.
	 */
	public ArrayList<String[]> buildLinks() {
		ArrayList<String[]> links = new ArrayList<String[]>();
		for (String i : in)
			for (String o : out)
				links.add(new String[] { i, o });
		return links;
	}
}
