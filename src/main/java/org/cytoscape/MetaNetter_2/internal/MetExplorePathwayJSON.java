/*
 * Holds a pathway's id, name and database identifier, with plain getters and setters and a static
 * list of those three field names.
 */
package org.cytoscape.MetaNetter_2.internal;

public class MetExplorePathwayJSON {
	private String id;
	private String name;
	private String dbIdentifier;
	/**
	 * getAllTags returns this shared array itself, so a change made by a caller is seen by every
	 * later caller.
	 */
	private static String[] allTags = {"id", "name", "dbIdentifier"};

	public MetExplorePathwayJSON(){

	}

	public static String[] getAllTags(){
		return allTags;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getDbIdentifier(){
		return dbIdentifier;
	}

	public void setDbIdentifier(String dbIdentifier){
		this.dbIdentifier = dbIdentifier;
	}

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

}
