/*
 * Keeps a measured mass, optional values and a list of molecules. The constructors put a
 * placeholder molecule first in that list, so molecules from addMolecule start at index 1, which
 * getNames and getFormula rely on. compare matches two masses within a tolerance relative to the
 * first.
 */
package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;

import org.cytoscape.MetaNetter_2.internal.MetabolomicConstants;

public class Mass implements MetabolomicConstants{
	
	/**
	 * Relative tolerance shared by every instance and read by compare.
	 */
	public static double range  = .000002;  // 2.0 ppm
	
	private double mass;
	private double[] values;
	
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<Molecule> molecules = new ArrayList<Molecule>();

	public Mass(double m, double[] v){
		mass = m;
		values = v;
		Molecule mol = new Molecule("default", "no name", "no formula", m);
		molecules.add(mol);		
	}
	
	public Mass(double m){
		mass = m;
		Molecule mol = new Molecule("default", "no name", "no formula", m);
		molecules.add(mol);
	}
	

	public void addMolecule(Molecule molecule){
		molecules.add(molecule);
		names.add(molecule.getName());
	}
	
	/**
	 * Returns 0 when second lies within first times range of first, 1 when it is below that window
	 * and -1 when above; e.g. first 100.0 gives a window of 0.0002, so 100.0001 yields 0 and
	 * 99.9997 yields 1.
	 */
	public static int compare(Mass first, Mass second){
		int comp = 0;
		double first_mass = first.getMass();
		double second_mass = second.getMass();
		double prec = first_mass*Mass.range;
		if(second_mass < (first_mass - prec))comp = 1;
		if(second_mass > (first_mass + prec))comp = -1;
		return comp;
	}
	
	
	public boolean hasAName(){
		return !names.isEmpty();
	}
	
	public double getMass(){
		return(mass);
	}
	
	public double[] getValues(){
		return values;
	}
	
	public void setValues(double[] values){
		this.values = values;
	}
	
	public String getMassAsString() {
		return Double.toString(mass);
	}

	@Override
	public String toString(){
		return "Mass --- " + mass + " --- value 1 --- " + values[0] + "  --- last value --- " + values[values.length - 1];
	}
	
	public String getNames(){
		// Joins the added names with semicolons and skips the placeholder; e.g. placeholder, A, B
		// gives "A;B".
		String names = "";
		if(molecules.size() == 1){
			names = "no name";
		}else{
			// The first molecule is the default
			for(int i = 1; i < molecules.size(); i++){
				if(i == 1){
					names = molecules.get(i).getName();
				}else{
					names = names + ";" + molecules.get(i).getName();
				}
			}
		}
		return names;
	}

	public String getName(int i){
		// The index counts only added molecules, since the placeholder has no entry in names.
		return names.get(i);
	}
	
	public String getFormula(){
		String formula;
		if(molecules.size() == 1){
			formula = "no formula";
		}else{
			// The first molecule is the default
			formula = molecules.get(1).getFormula();
		}
		return formula;
	}
	
	public ArrayList<Molecule> getMolecules(){
		return molecules;
	}
	
}
