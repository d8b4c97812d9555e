package org.cytoscape.MetaNetter_2.structure.matrix;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.cytoscape.MetaNetter_2.gui.Dialogs;
import org.cytoscape.MetaNetter_2.gui.VisualPanel;
import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetabolomicConstants;
import org.cytoscape.MetaNetter_2.internal.VisualEngine;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.util.swing.FileChooserFilter;
import org.cytoscape.util.swing.FileUtil;
import org.cytoscape.view.model.CyNetworkView;

/**
 *	This class is aimed to create and compute the correlation matrix of a metabolomic dataset
 **/
public class CorrelationMatrices implements MetabolomicConstants
{
	/**
	 * All nodes of the network.
	 */
	protected List<CyRow> allMasses;
	/**
	 * These stay null until built. getCorrelation builds each one on first use and then reuses it.
	 */
	protected double[][] r0Matrix = null;
	protected double[][] r1Matrix = null;
	protected double[][] r2Matrix = null;
	
	protected double minThreshold = 0.9;
	protected final double maxThreshold = 1.0;
	private MetaNetterSession s;
	
	protected String[] unwantedColumns = {"name","mass","shared name","SUID","selected","RT"};
	/**
	 * Initialize the matrix objects to null
	 * @param MetaNetterSession 	s
	 */
	public CorrelationMatrices(MetaNetterSession s){
		this.r0Matrix=null;
		this.r1Matrix=null;
		this.r2Matrix=null;
		this.s=s;
	}
	
	/**
	 * Builds the correlation matrix of a metabolomic network and stores it in memory.
	 * Calculation is high if high-order correlations re requested on large graphs
	 * @param order The correlation order.
	 *  0 = standard Pearson correlation,
	 *  1 = first-order partial correlation,
	 *  2 = second-order partial correlation
	 * @param CyNetwork net
	 */
	protected void buildCorrelationMatrix(int order, CyNetwork net){
		System.err.println("-----Start building correlation matrix of order"+order);
		System.out.println("started building matrix");
		// Matrix indices follow the row order of this list. Callers must index nodes with the same
		// getAllRows order.
		allMasses = net.getDefaultNodeTable().getAllRows();
		if (!allMasses.isEmpty()){
			System.out.println("allmasses is not empty");
			if (order==0){
				System.out.println("this is 0th order");
				r0Matrix = new double[allMasses.size()][allMasses.size()];
				for (int i=0;i<allMasses.size();i++){
					CyRow m1= allMasses.get(i);
					r0Matrix[i][i]=1;
					for (int j=i+1;j<allMasses.size();j++){
						CyRow m2= allMasses.get(j);
						r0Matrix[i][j]= getPearsonCorrelation (m1, m2);
						// The matrix is symmetric, so [i][j] and [j][i] hold the same value.
						r0Matrix[j][i]= getPearsonCorrelation (m1, m2);
					}
				}
			}

			if (order==1){
				JOptionPane.showMessageDialog(null,
						"The computation can take few minutes.\n"+
								"Click OK to launch the computation.");
				// First-order values are built from order-0 values, so the order-0 matrix must
				// exist first.
				if (r0Matrix==null)	buildCorrelationMatrix(0,net);
				r1Matrix = new double[allMasses.size()][allMasses.size()];
				for (int x=0;x<allMasses.size();x++){
					for (int y=x;y<allMasses.size();y++){
						// MAX_VALUE is a sentinel, so the first computed correlation always
						// replaces it. With two or fewer nodes no z exists and the sentinel is
						// kept.
						r1Matrix[x][y]=Double.MAX_VALUE;
						if (x!=y){
							for (int z=0;z<allMasses.size();z++)
								if (z!=x && z!=y){
									double cor = getFirstOrderCorrelation(x,y,z,net);
									if (Math.abs(cor)<Math.abs(r1Matrix[x][y])){
										r1Matrix[x][y]=cor;
										r1Matrix[y][x]=cor;
									}
									// Scanning of z stops at the first partial correlation below
									// 0.2 in magnitude, so later z values are never tried.
									if (Math.abs(cor)<0.2) break;
								}
						}else{
							r1Matrix[x][y]=1;
						}
					}
				}
			}
			if (order==2){
				JOptionPane.showMessageDialog(null,
						"The computation can a long time. Thanks for waiting.\n"+
								"Click OK to launch the computation.");
				if (r0Matrix==null)	buildCorrelationMatrix(0,net);
				if (r1Matrix==null)	buildCorrelationMatrix(1,net);
				r2Matrix = new double[allMasses.size()][allMasses.size()];
				int cpt=0;
				for (int x=0;x<allMasses.size();x++){
					System.err.println("step "+cpt++);
					for (int y=x;y<allMasses.size();y++){
						r2Matrix[x][y]=Double.MAX_VALUE;
						if (x!=y){
							boolean stop =false;
							// Once any |cor| falls below 0.2, the stop flag ends both the q and
							// the z loops for this pair.
							for (int z=0;z<allMasses.size() && !stop;z++)
								if (z!=x && z!=y){
									for (int q=0;q<allMasses.size();q++){
										if (q!=x && q!=y && q!=z){
											double cor = getSecondOrderCorrelation(x,y,z,q,net);
											if (Math.abs(cor)<Math.abs(r2Matrix[x][y])){
												r2Matrix[x][y]=cor;
												r2Matrix[y][x]=cor;
											}
											if (Math.abs(cor)<0.2){
												stop=true;
												break;
											}
										}
									}
								}
						}else{
							r2Matrix[x][y]=1;
						}
					}
				}
			}
		}
		System.err.println("-----Finish building correlation matrix of order"+order);
	}


	/**
	 * Build the matrix if needed and saves it to a file location chosen by the user
	 * @param order The correlation order
	 * @param CyNetwork net
	 */
	public void saveMatrix(int order, CyNetwork net){
		// allMasses is set only by buildCorrelationMatrix, so nothing can be saved before a matrix
		// has been built.
		if (allMasses!=null){
			ArrayList<FileChooserFilter> collection = new ArrayList<FileChooserFilter>();
			collection.add(new FileChooserFilter("Text","txt"));
			collection.add(new FileChooserFilter("CSV","csv"));
			s.setMatrixFile(s.getFileUtil().getFile(s.getCySwingApplication().getJFrame(), "Save matrix in...", FileUtil.SAVE, collection));
			File matrixFile= s.getMatrixFile();
			//the user cancelled the file chooser
			if (matrixFile==null) return;
			try (FileWriter fw = new FileWriter(matrixFile)) {
		        fw.write("Correlation order: "+order+"\n"); fw.flush();
		        fw.write("\t");
				for (int i=0;i<allMasses.size();i++)
					fw.write(allMasses.get(i).get("name", String.class)+"\t");
				fw.write("\n");
				fw.flush();
				for (int i=0;i<allMasses.size();i++){
					String line=""+allMasses.get(i).get("name", String.class)+"\t";
					for (int j=0;j<allMasses.size();j++){
						double r = getCorrelation(i,j,order,net);
						// Cells are written as 1 when the correlation is at or above the minimum
						// threshold for this order, otherwise 0, not as the raw coefficient. A NaN
						// correlation (a constant profile) and the MAX_VALUE sentinel of a pair left
						// uncomputed are written as 0.
						if (Double.isNaN(r) || r==Double.MAX_VALUE || r<s.getMinThreshold(order)) line=line+"0\t";
						else line=line+"1\t";
					}
					fw.write(line+"\n");
					fw.flush();
				}
			} catch (IOException e) {e.printStackTrace(); JOptionPane.showMessageDialog(null, "The matrix could not be saved:\n"+e.getMessage());}
		}else{
			System.out.println("No matrix to save!");
		}
	}
	
	/**
	 * finds the average of the input
	 * @param Double[] values
	 * @return double av
	 */
	protected double average(Double[] values){
		double av=0;
		int n = values.length;
		for (int i=0;i<values.length;i++)
			av+=values[i];
		av/=n;
		return av;
	}
	
	/**
	 * finds the variance of the input
	 * @param Double[] v1
	 * @return double var
	 */
	protected double variance(Double[] v1){
		double var=0;
		int n = v1.length;
		double av = average(v1);
		for (int i=0;i<n;i++)
			var+=(v1[i]-av)*(v1[i]-av);
		// This is population variance (divides by n), like coVariance. The n factors cancel in the
		// Pearson ratio.
		var/=n;
		return var;
	}
	
	/**
	 * calculates the covariance between the inputs
	 * @param Double[] v1, v2
	 * @return double cv
	 */
	protected double coVariance(Double[] v1, Double[] v2){
		double cv = 0;
		double n = v1.length;
		double av1 = average(v1);
		double av2 = average(v2);
		for (int i=0;i<n;i++)
			cv +=(v1[i]-av1)*(v2[i]-av2)/n;
		return cv;
	}

	/**
	 * removes values that we don't want to include in calculations
	 * @param Map<String,Object> map
	 * @return map
	 */
	protected Map<String,Object> stripMap(Map<String,Object> map){
		// Removes the listed columns from the given map and returns that same map, so they never
		// enter the profile.
		for (String col : unwantedColumns)
		{
			if (map.containsKey(col))
			{
				map.remove(col);
			}
		}
		
		return map;
	}
	
	/**
	 * Compute the Pearson correlation between 2 masses given their profiles in the matrix.
	 * @param CyRow m1, m2	the 2 masses.
	 * @return double r		the correlation coefficient.
	 */
	protected double getPearsonCorrelation(CyRow m1,CyRow m2){
		Map<String,Object> map1 = m1.getAllValues();
		Map<String,Object> map2 = m2.getAllValues();
		
		map1 = stripMap(map1);
		map2 = stripMap(map2);
		
		// Sorting by column name puts both profiles in the same column order, so value k of v1 and
		// value k of v2 come from the same column.
		TreeMap<String,Object> treeMap1 = new TreeMap<String,Object>(map1);
		TreeMap<String,Object> treeMap2 = new TreeMap<String,Object>(map2);
		
		ArrayList<Double> tempArray1 = new ArrayList<Double>();
		for (String str:treeMap1.keySet())
		{
			// Only columns that hold a Double in both profiles count as profile values; a missing
			// value or another type in either profile skips that column in both.
			if (treeMap1.get(str) instanceof Double && treeMap2.get(str) instanceof Double)
			{
				tempArray1.add((Double) treeMap1.get(str));
			}
		}
		
		ArrayList<Double> tempArray2 = new ArrayList<Double>();
		for (String str:treeMap2.keySet())
		{
			if (treeMap1.get(str) instanceof Double && treeMap2.get(str) instanceof Double)
			{
				tempArray2.add((Double) treeMap2.get(str));
			}
		}
		
		Double[] v1 =  tempArray1.toArray(new Double[tempArray1.size()]);
		Double[] v2 = tempArray2.toArray(new Double[tempArray2.size()]);
		
		// A constant profile has zero variance and covariance, so the result is NaN (0/0). An
		// empty profile also gives NaN, because average divides by zero.
		return coVariance(v1, v2)/Math.sqrt(variance(v1)*variance(v2));
	}
	
	/**
	 * Returns the order-th correlation factor between two metabolites.
	 * Perform some calculation if need be. But try to calls this function as few times as possible.
	 * @param order The order of the correlation factor requested
	 * @param CyNetwork net
	 * 
	 * @return double cor
	 */
	public double getCorrelation(int i,int j, int order, CyNetwork net){
		double cor=0;
		if (order==0){
			if (r0Matrix!=null)	cor=r0Matrix[i][j];
			else {
				buildCorrelationMatrix(0,net);
				cor=r0Matrix[i][j];
			}
		}
		if (order==1){
			if (r1Matrix!=null)	cor=r1Matrix[i][j];
			else{
				buildCorrelationMatrix(1,net);
				cor=r1Matrix[i][j];
			}
		}
		if (order==2){
			if (r2Matrix!=null)	cor=r2Matrix[i][j];
			else{
				buildCorrelationMatrix(2,net);
				cor=r2Matrix[i][j];
			}
		}
		return cor;
	}
	
	/**
	 * Computes the first-order partial correlation coefficient between 2 flux, removing the effect of third flux
	 * x,y being correlated to z.
	 * @param x,y rows indexes in the flux-matrix
	 * @param z = intermediate row of the flux-matrix
	 * @param CyNetwork net
	 */
	protected double getFirstOrderCorrelation(int x, int y, int z, CyNetwork net) {
		double r1=0;
		double rxy = getCorrelation(x,y,0,net);
		double rxz = getCorrelation(x,z,0,net);
		double ryz = getCorrelation(y,z,0,net);
		// Partial correlation of x and y with z held fixed. Example: rxy=0.9, rxz=0.8, ryz=0.8
		// gives (0.9-0.64)/sqrt(0.36*0.36) ≈ 0.722. If rxz or ryz is ±1, the denominator is zero.
		r1=(rxy-rxz*ryz)/Math.sqrt((1-rxz*rxz)*(1-ryz*ryz));
		return r1;
	}
	
	/**
	 * Computes the 2nd-order partial correlation coefficient between 2 flux, removing the effect of 2 intermediates flux.
	 * x,y being correlated to z
	 * @param x
	 * @param y
	 * @param z
	 * @param q
	 * @param CyNeywork net
	 */
	protected double getSecondOrderCorrelation(int x, int y, int z, int q, CyNetwork net) {
		double r2=0;
		double rxyz = getFirstOrderCorrelation(x,y,z,net);
		double rxqz = getFirstOrderCorrelation(x,q,z,net);
		double ryqz = getFirstOrderCorrelation(y,q,z,net);
		r2=(rxyz-rxqz*ryqz)/Math.sqrt((1-rxqz*rxqz)*(1-ryqz*ryqz));
		return r2;
	}
	
	/**
	 * Computes the 3rd-order partial correlation coefficient between 2 flux.
	 * X,Y being correlated to Z
	 * @param x
	 * @param y
	 * @param z
	 * @param q
	 * @param t
	 * @param CyNetwork net
	 */
	protected double getThirdOrderCorrelation(int x, int y, int z, int q, int t, CyNetwork net) {
		double r3=0;
		double rxyzq = getSecondOrderCorrelation(x,y,z,q,net);
		double rxtzq = getSecondOrderCorrelation(x,t,z,q,net);
		double rytzq = getSecondOrderCorrelation(y,t,z,q,net);
		r3=(rxyzq-rxtzq*rytzq)/Math.sqrt((1-rxtzq*rxtzq)*(1-rytzq*rytzq));
		return r3;
	}
	/**
	 * Removes correlation edges from the network
	 */
	public void removeCorrelationEdges(){
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet(); //all loaded networks
		CyNetwork net = null; //define reference network to analyze
		if (networks.size()>0){
			net = Dialogs.getNetwork("Which Network Do you want to remove the correlations from?",s);

		}
		if (net==null)
		{
			return;
		}
		ArrayList<CyEdge> correlList = new ArrayList<CyEdge>();
		for (CyEdge edge:net.getEdgeList()){
			if (isAcorrelationEdge(edge,net)) correlList.add(edge);
		}
		net.removeEdges(correlList); //remove each correlation edge of the network
		//For the rest of the function, this is just to repaint the view
		Collection<CyNetworkView> views = s.getNetworkViewManager().getNetworkViews(net);
		CyNetworkView view=null;
		// If several views exist the last one is used; with no view, null is passed on.
		for (CyNetworkView viewTemp:views){
			view=viewTemp;
		}
		VisualEngine ve = new VisualEngine(s);
		ve.updateView(view, VisualPanel.RedoVisualStyle.NO, VisualPanel.RedoLayout.YES, null);
	}	
	
	/**
	 * Remove correlation edges from a network specified.
	 * @param CyNetwork net
	 */
	public void removeCorrelationEdges(CyNetwork net){
		ArrayList<CyEdge> correlList = new ArrayList<CyEdge>();
		for (CyEdge edge:net.getEdgeList()){
			if (isAcorrelationEdge(edge,net)) correlList.add(edge);
		}
		net.removeEdges(correlList);
		//For the rest of the function, this is just to repaint the view
		Collection<CyNetworkView> views = s.getNetworkViewManager().getNetworkViews(net);
		CyNetworkView view=null;
		for (CyNetworkView viewTemp:views){
			view=viewTemp;
		}
		VisualEngine ve = new VisualEngine(s);
		ve.updateView(view, VisualPanel.RedoVisualStyle.NO, VisualPanel.RedoLayout.YES, null);
	}
	
	/**
	 * Detects if the Edge (CyEdge) of a Network (CyNetwork) is a correlation edge
	 * @param edge
	 * @param net
	 * @return boolean
	 */
	protected boolean isAcorrelationEdge (CyEdge edge, CyNetwork net){
		boolean is = false;
		//An edge whose interaction is r0, r1 or r2 is a correlation edge
		String att = net.getDefaultEdgeTable().getRow(edge.getSUID()).get("interaction", String.class);
		// Edges with no interaction value count as non-correlation edges and are kept.
		if (att!=null && (att.equals("r0") || att.equals("r1") || att.equals("r2"))) is=true;
		return is;
	}
	
	/**
	 * Add all the correlation edges to the network
	 */
	public void addCorrelationEdges(){
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet(); //all loaded networks
		CyNetwork net = null; //define reference network to analyze
		if (networks.size()>0){
			net = Dialogs.getNetwork("Which Network Do you want to apply the correlation to?",s);
		}
		if (net==null)
		{
			return;
		}
		//Removes all previous correlation edges, allowing re calculation of correlation edges
		removeCorrelationEdges(net);
		System.out.println("Adding correlation edges");
		// The column is created only when absent, so repeated runs do not create it twice.
		if (net.getDefaultEdgeTable().getColumn("Correlation")==null){
			net.getDefaultEdgeTable().createColumn("Correlation", Double.class, false);
		}
		//builds the correlation matrices anew for the network of this run
		s.setCorrelationMatrices(new CorrelationMatrices(s));
		for (int order=0;order<3;order++){
			if (s.orderSelected(order)){
				System.out.println("order "+order+" selected");
				double min = s.getMinThreshold(order);
				double max = s.getMaxThreshold(order);
				List<CyRow> allMasses = net.getDefaultNodeTable().getAllRows();
				for (int i=0;i<allMasses.size();i++){
					CyRow mi= allMasses.get(i);
					Set<CyNode> nodeSetI=s.getNodeByName(mi.get("name", String.class),net);
					// A node with this name must exist in net. Otherwise next() throws
					// NoSuchElementException. If several nodes share the name, any one of them is
					// used.
					CyNode ni = nodeSetI.iterator().next(); //get the CyNode
					for (int j=i+1;j<allMasses.size();j++){
						CyRow mj= allMasses.get(j);
						Set<CyNode> nodeSetJ=s.getNodeByName(mj.get("name", String.class),net);
						CyNode nj = nodeSetJ.iterator().next(); //get the CyNode
						//we add edge only if the correlation thresholds are respected
						if (min<s.getCorrelationMatrices().getCorrelation(i,j,order, net)&&s.getCorrelationMatrices().getCorrelation(i,j,order, net)<=max) {
							addMassEdge (ni, nj, mi.get("name", String.class),mj.get("name", String.class),order, s.getCorrelationMatrices().getCorrelation(i,j,order, net),net);
							System.out.print("C");
						}
					}
				}
			}
		}
		
		//Code to refresh the view
		Collection<CyNetworkView> views = s.getNetworkViewManager().getNetworkViews(net);
		CyNetworkView view=null;
		for (CyNetworkView viewTemp:views){
			view=viewTemp;
		}
		
		VisualEngine ve = new VisualEngine(s);
		ve.updateView(view, VisualPanel.RedoVisualStyle.NO, VisualPanel.RedoLayout.YES, null);
	}
	/**
	 * Add an edge between two node ni,nj of a network.
	 * @param nodei
	 * @param nodej
	 * @param mass1
	 * @param mass2
	 * @param order
	 * @param correlation
	 * @param sessionNetwork
	 * 
	 */
	protected void addMassEdge (CyNode nodei,CyNode nodej, String mass1, String mass2,int order,double correlation,CyNetwork sessionNetwork){
		// The edge is undirected (false), and each call adds a new edge, even if one already joins
		// the two nodes.
		CyEdge edge = sessionNetwork.addEdge(nodei, nodej, false);
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Interaction", "r"+order);
		// Node names must parse as numbers, or parseDouble throws NumberFormatException.
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Higher mass", Math.max(Double.parseDouble(mass1), Double.parseDouble(mass2)));
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Lower mass", Math.min(Double.parseDouble(mass1), Double.parseDouble(mass2)));
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Correlation", correlation);
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("ab initio", false);
	}
	
}
