/*
 * Gson target for a pathway-filter response: the nodes and links arrays stay raw JsonArray values,
 * which the pathway importer walks entry by entry.
 */
package org.cytoscape.MetaNetter_2.internal;

import com.google.gson.JsonArray;

public class MetExplorePathwayFilterJSON {
	private JsonArray nodes;
	private JsonArray links;
	private static String[] allTags = {"name","dbIdentifier","ec","id", "isSideCompound", "biologicalType", "svg", "svgWidth", "svgHeight"};

	public MetExplorePathwayFilterJSON(){

	}


	public static String[] getAllTags(){
		return allTags;
	}

	public JsonArray getNodes(){
		return nodes;
	}

	public JsonArray getLinks(){
		return links;
	}

}
