package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.CyNetworkView;

/**
 * All state here is static. addTransformationsVk sets range and nbIterations, and shortcutLoop
 * reads them, so every call shares these values.
 */
public class TransformationEngine implements MetabolomicConstants
{
	protected static MetaNetterSession s;
	protected static Double maxMass;//max mass value in the network
	protected static Double minMass;//min mass value in the network
	protected static int nbIterations;
	protected static double range;
	
	/**
	 * This method removes all ab initio edges from the session network
	 * @param session (dynamic) containing the session network
	 */
	public static void removeTransformations(MetaNetterSession session)
	{
		System.out.println("Removing Transformations");
		
		Set <CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		CyNetwork net = null;
		
		if (networks.size()>0)
		{
			net = Dialogs.getNetwork("Which Network Do you want to remove the Transformations from?", session);
		}
		
		// Keeps the session in the static field, overwriting whatever an earlier call stored.
		s = session;
		if (net==null)
		{
			return;
		}
		List<CyEdge> allEdges = net.getEdgeList();
		ArrayList<CyEdge> edgesToRemove = new ArrayList<CyEdge>();
		for (CyEdge edge: allEdges)
		{
			if (isATransformation(edge,net))
			{
				edgesToRemove.add(edge);
			}
		}
		
		net.removeEdges(edgesToRemove);
		System.out.println("flushing edges");
		
		displayMass(s,net);
	}
	
	/**
	 * returns true if the edge is a transform edge from the session network i.e. it was calculated ab initio
	 * @param edge
	 * @param net
	 * @return
	 */
	protected static boolean isATransformation(CyEdge edge, CyNetwork net)
	{
		// A null "ab initio" value means addMassEdge did not create the edge, so the edge is kept.
		Boolean att = net.getDefaultEdgeTable().getRow(edge.getSUID()).get("ab initio", Boolean.class);
		if (att==null)
		{
			return false;
		}
		else if (att)
		{
			return  att;
		}
		else
		{
			return false;
		}
	}

	/**
	 * This method picks an array of TransMasses delimiting intervals of transformations.
	 * It works by computing the differences between consecutive transMass values (sorted with the comparator)
	 * and then splitting at the largest gaps.
	 * 
	 * @param session
	 * @param nbIntervals
	 * @return
	 */
	protected static TransMass[] getIntervalsInTransformations(MetaNetterSession session, int nbIntervals)
	{
		TreeSet<TransMass> transMassSet = new TreeSet<TransMass>(new TransMassComparator());
		transMassSet.addAll(session.getTransformations());
		System.out.println(transMassSet.size());
		Iterator<TransMass> allTransMasses= transMassSet.iterator();
		TransMass transMass1 = null;
		TransMass transMass2 = null;
		
		// Sized by the raw list, but duplicates under the comparator collapse in the set, so
		// trailing slots stay 0. diff[k] is the gap between the k-th and (k+1)-th sorted masses,
		// which is why pos and pos+1 later index transMassSet.
		double[] diff = new double[session.getTransformations().size()];
		int i = 0;

		if(allTransMasses.hasNext())
		{
			transMass1 = allTransMasses.next();
		}
		while (allTransMasses.hasNext())
		{
			double t1 = transMass1.getTransformationMass();
			if (allTransMasses.hasNext())
			{
				transMass2 = allTransMasses.next();
				// Equal elements are skipped without writing a gap or advancing i, so diff stays
				// aligned with the set order.
				if (transMass1.equals(transMass2))
				{
					continue;
				}
				else
				{
					double t2 = transMass2.getTransformationMass();
					diff[i] = t2-t1;
					++i;
					
					transMass1 = transMass2;
				}
			}
		}
		
		for(int j=0; j<diff.length; j++)
		{
			System.err.print(diff[j]+"--");
		}
		System.err.println(" ");
		
		// Holds start/end pairs: first, then the masses on either side of each chosen gap, then
		// last. With nbIntervals 3 and gaps at 2 and 5 this gives {t0, t2, t3, t5, t6, tLast}.
		TransMass transMassArray [] = new TransMass[nbIntervals*2];
		int currentArrayPos = 0;
		transMassArray[currentArrayPos] = transMassSet.first();
		
		// The TreeSet returns gap positions in ascending order, not by size, so the pairs come out
		// in mass order.
		TreeSet<Integer> largestPositions  = getnLargestPosition(diff, nbIntervals-1);
		for (int x=0; x<nbIntervals-1; x++)
		{
			int pos = (int) largestPositions.toArray()[x];
			System.err.println("for pos "+pos+" ");
			currentArrayPos++;
			transMassArray[currentArrayPos] = (TransMass) transMassSet.toArray()[pos];
			currentArrayPos++;
			transMassArray[currentArrayPos] = (TransMass) transMassSet.toArray()[pos+1];
		}
		currentArrayPos++;
		transMassArray[currentArrayPos] = transMassSet.last();
		
		return transMassArray;
		
	}
	
	/**
	 * This method parses the array and returns the positions of the n largest values.
	 * @param array: concerning difference between transMass values
	 * @param n: number of largest values we want to find in the array
	 * @return
	 */
	protected static TreeSet<Integer> getnLargestPosition(double[] array, int n)
	{
		// Positions are kept sorted, and each pass lowers the chosen slot, so the same index
		// cannot be picked twice.
		TreeSet<Integer> largestPositions = new TreeSet<Integer>();
		for(int x=0; x<n; x++)
		{
			int pos = -1;
			double max = Double.MIN_VALUE;
			for(int i=0; i<array.length; i++)
			{
				if (array[i]>max)
				{
					pos = i;
					max= array[i];
				}
			}
			System.err.println("val "+pos+" : "+array[pos]);
			// This overwrites the caller's array in place.
			array[pos] = Double.MIN_VALUE;//we set that value to minimum to ignore it next time.
			largestPositions.add(pos);
		}
		
		System.err.println(largestPositions);
		
		return largestPositions;
	}
	
	/**
	 * This method is a new version of addTransformationsV1 using the orderings of the comparators for the masses and the transformations.
	 * Each mass is only compared to the masses sorted after it, for every selected transformation.
	 * session contains info on the nodes and transformations of the session network
	 */
	public static void addTransformationsVk(MetaNetterSession session)
	{
		Set <CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		CyNetwork net = null;
		
		if (networks.size()>0)
		{
			net = Dialogs.getNetwork("Which Network Do you want to apply the Transformations to?", session);
		}
		
		//Checking for isRTRestricted but no RT
		if(session.isRTRestricted() && net!=null && net.getDefaultNodeTable().getColumn("RT")==null)
		{
			//node table (Masses) does not have RT values
			System.err.println("This network has no RT column!");
			JOptionPane.showMessageDialog(null, "This network has no RT column" +
					"Either deselect RT restriction or select a network with retention times. Click OK to continue");
			return;//TODO disable all RT related settings like restriction
		}
		
		if(net==null || net.getNodeCount()==0)
		{
			JOptionPane.showMessageDialog(null,"Please, provide a Mass file first.");
		}
		else
		{
			System.out.println("****Transformation Version VK **** node count = "+net.getNodeCount());
			JOptionPane.showMessageDialog(null,"The computation can take few minutes according to the transformation list size.\n"
					+ "Click OK to launch the computation.");
			// Converts ppm to a fraction, e.g. 5 ppm gives 5E-06.
			range = session.getPPM()/1E06;
			ArrayList<Mass> allMassesList = session.getAllMasses(net);
			System.out.println("All Mass List Size : " + allMassesList.size());
			
			
			TreeSet<Mass> massSet = new TreeSet<Mass>(new MassComparator());
			massSet.addAll(allMassesList);
			//add the masses list to a set to remove duplicates
			System.out.println("Mass Set Size: " + massSet.size());

			//TODO there is still the issue of having an empty mass table of transformations. Then the network cannot be built because it implies
			//that the edges will have to be build not at the bottom but a the top.

			if(!session.getSelectedTransformations().isEmpty())
			{
				System.out.println("Transformations are not empty");

				// Used only for the log line below.
				double maxTransfo = Double.MIN_VALUE;
				ArrayList<TransMass> selectedTransArray = session.getSelectedTransformations();

				TreeSet<TransMass> selectedTrans = new TreeSet<TransMass>(new TransMassComparator());
				selectedTrans.addAll(selectedTransArray);

				for (TransMass transMass: selectedTrans)
				{
					if (transMass.getTransformationMass() > maxTransfo)
					{
						maxTransfo = transMass.getTransformationMass();
					}
				}

				System.err.println("the largest transformation is "+ maxTransfo);
				nbIterations=0;
				maxMass = Double.MIN_VALUE;
				minMass = Double.MAX_VALUE;
				// Fills the static min and max fields from the distinct masses.
				for (Mass m : massSet)
				{
					if (m.getMass() > maxMass)
					{
						maxMass = m.getMass();
					}
					if (m.getMass() < minMass)
					{
						minMass = m.getMass();
					}
				}
				
				System.err.println("the largest mass is:" + maxMass + " the smallest mass is:" + minMass);
				
				for(Mass massi: massSet)
				{
					// tailSet includes massi itself and the largest mass, so each pair is compared
					// once from its smaller member.
					Set<Mass> massSubSet = massSet.tailSet(massi);
					shortcutLoop(massi,massSubSet,selectedTrans,session, net);
				}

				System.out.println("Number of iterations : " + nbIterations);
			}
			session.setVisualStyle();
			displayMass(session,net);
			System.out.println("###### Finish building Mass Network");
		}
	}
	
	/**
	 * This method is a shortcut for the loops in the addTransformationsV1 method. It compares the given mass
	 * to every mass of the given set for each selected transformation and adds an edge on a match.
	 * @param massi: the current mass
	 * @param massSet: the masses to compare the current mass to
	 * @param selectedTrans: tree set of the selected transMasses
	 * @param session
	 * @param newNet
	 */
	public static void shortcutLoop(Mass massi, Set<Mass>massSet, 
			TreeSet<TransMass> selectedTrans, MetaNetterSession session, CyNetwork newNet)
	{
		// Transformation is the outer loop. nbIterations counts every transformation/mass pair
		// tried.
		for (TransMass transMass: selectedTrans)
		{
			for (Mass massj: massSet)
			{
				nbIterations++;
				double tmi = massi.getMass() + transMass.getTransformationMass();
				double tmj = massj.getMass() + transMass.getTransformationMass();
				 
				double preci = tmi * range;
				double precj = tmj * range;

				// Matches if massj lies within the ppm window of massi+t, or massi lies within the
				// window of massj+t. Example: 5 ppm, massi 100, t 14.01565 gives tmi 114.01565 and
				// preci about 0.00057, so massj 114.0160 (off by 0.00035) matches.
				if (Math.abs(massj.getMass() - tmi) <= preci || Math.abs(massi.getMass() - tmj) <= precj)
				{
					Set<CyNode> nodeiSet = session.getNodeByMass(massi.getMass(),newNet);
					// Only the first node the set yields is used, so nodes sharing one mass value
					// get edges through a single node.
					CyNode nodei = (CyNode) nodeiSet.toArray()[0];
					Set<CyNode> nodejSet = session.getNodeByMass(massj.getMass(),newNet);
					CyNode nodej = (CyNode) nodejSet.toArray()[0]; 
					System.out.print("X");
					if(!session.isRTRestricted())//This is the case where we do not restrict on RT
					{
						addMassEdge(nodei, nodej, massi, massj,transMass.getTransformationMass(),transMass.getLabel(),newNet);
					}
					else
					{
						CyRow rowi = newNet.getDefaultNodeTable().getRow(nodei.getSUID());
						CyRow rowj = newNet.getDefaultNodeTable().getRow(nodej.getSUID());
						Double rti = rowi.get("RT", Double.class) ;
						Double rtj = rowj.get("RT", Double.class) ;
						// A strict comparison, so a difference exactly equal to the window adds no
						// edge. A node with no RT value gets no edge.
						if(rti!=null && rtj!=null && Math.abs(rti-rtj)<session.getRtWindow())
						{
							addMassEdge(nodei, nodej, massi, massj,transMass.getTransformationMass(),transMass.getLabel(),newNet);
							System.out.println("rti "+ rti + " rtj " + rtj + " rt window " + session.getRtWindow());
						}
					}
				}
			}
		}
	}

	/**
	 * This method is the current implementation of the creation of a network based on firstly a list of masses from user input
	 * and a list of transformations. Apply the selected transformations to all of the masses. For each transformation compare
	 * all the masses and see if any of them are at that distance (within a certain range or conversely, range defaulting to
	 * mass spec reproducibility). If a match is found, edge between masses and edge of the degree is formed and labeled with
	 * the name of that specific transformation.
	 * @param session (dynamic) containing the info of the masses and transformations
	 */
	public static void addTransformationsV1(MetaNetterSession session)
	{
		Set <CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		CyNetwork net = null;

		if (networks.size()>0)
		{
			net = Dialogs.getNetwork("Which Network Do you want to apply the Transformations to?", session);
		}
		
		if(net==null || net.getNodeCount()==0)
		{
			JOptionPane.showMessageDialog(null,"Please, provide a Mass file first.");
			return;
		}
		
		System.out.println("###### Start building Mass Network (Transformation V1)");
		JOptionPane.showMessageDialog(null,"The computation can take few minutes according to the transformation list size.\n"
				+ "Click OK to launch the computation.");
		// This local shadows the static range field. The loop below is inline and does not use
		// shortcutLoop.
		double range = session.getPPM()/1E06;
		ArrayList<Mass> allMassesList = session.getAllMasses(net);
		System.out.println("All Mass List Size : " + allMassesList.size());
		
		
		TreeSet<Mass> massSet = new TreeSet<Mass>(new MassComparator());
		massSet.addAll(allMassesList);
		System.out.println("Mass Set Size: " + massSet.size());

		if(!session.getTransformations().isEmpty())
		{
			double maxTransfo = Double.MIN_VALUE;
			for (int x=0;x<session.getTransformations().size();x++)//TODO try sorting transformation list or put it into a treeset to prioritize the largest transformations
			{
				TransMass transMass = session.getTransformations().get(x);
				if (transMass.getTransformationMass() > maxTransfo)
					maxTransfo = transMass.getTransformationMass();
			}
			System.err.println("the largest transformation is "+maxTransfo);

			int nbIterations=0;
			// i runs over the unsorted list and j covers every later list entry, so each i<j pair
			// is tried once per transformation.
			for(int i=0; i<allMassesList.size(); i++)
			{
				Mass massi = allMassesList.get(i);
				Set<CyNode> nodeiSet = session.getNodeByMass(massi.getMass(),net);
				CyNode nodei = (CyNode) nodeiSet.toArray()[0];
				
				if (net.containsNode(nodei))//TODO might have to disable this
				{
					for(int j=i+1; j<allMassesList.size(); j++)
					{
						Mass massj = allMassesList.get(j);
						Set<CyNode> nodejSet = session.getNodeByMass(massj.getMass(),net);
						CyNode nodej = (CyNode) nodejSet.toArray()[0];
						
						if (net.containsNode(nodej))//TODO might have to disable this
						{
							if (session.hasMass(nodei,net) && session.hasMass(nodej,net))
							{
								for (int x=0; x<session.getTransformations().size(); x++)
								{
									nbIterations++;
									TransMass transMass = session.getTransformations().get(x);
									// Unselected transformations are still counted in
									// nbIterations.
									if (transMass.isSelected())
									{
										double tmi = massi.getMass() + transMass.getTransformationMass();
										double tmj = massj.getMass() + transMass.getTransformationMass();
	
										double preci = tmi * range;
										double precj = tmj * range;
	
										if (Math.abs(massj.getMass() - tmi) <= preci || Math.abs(massi.getMass() - tmj) <= precj)
										{
											System.out.print("X");
											addMassEdge(nodei,nodej,massi,massj,transMass.getTransformationMass(),transMass.getLabel(),net);
										}
									}
								}//for transformation x
							}
						}
					}//for allMasses j
				}
			}
			System.out.println("Number of iterations : " + nbIterations);
		
		}
		
		session.setVisualStyle();
		displayMass(session,net);
		System.out.println("###### Finish building Mass Network");
	}

	/**
	 * This method will create the edge between two mass nodes that have an difference
	 * corresponding to an applied transformation. It also marks this edge in the edge table
	 * as an ab initio generated edge for further analysis
	 * @param nodei (mass) 
	 * @param nodej (mass!= nodei)
	 * @param massi (Mass object for nodei)
	 * @param massj (Mass object for nodej)
	 * @param transMass (Double value for the mass of the transformation)
	 * @param info (String label of the transformation)
	 * @param sessionNetwork (network the edge is added to)
	 */
	protected static void addMassEdge(CyNode nodei, CyNode nodej, Mass massi, Mass massj,double transMass,String info, CyNetwork sessionNetwork)
	{
		// Undirected edge. Which node is source depends only on argument order.
		CyEdge edge = sessionNetwork.addEdge(nodei, nodej, false);
			
		// Min/max make the stored columns independent of which node came first.
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Lower mass",Math.min(massi.getMass(),massj.getMass()));
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Higher mass",Math.max(massi.getMass(),massj.getMass()));
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Transformation",info);
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("TransMass",transMass);
		// removeTransformations deletes only edges carrying this flag.
		sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("ab initio", true);
	}
	
	/**
	 * This method labels the transformation edges of the network and redraws its last view
	 * by applying the visual style and a force-directed layout through the VisualEngine.
	 * @param session (dynamic) containing the network
	 * @param net the network to display
	 */
	protected static void displayMass(MetaNetterSession session, CyNetwork net)
	{
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(net);
		System.out.println("network views size is: "+ views.size());
		CyNetworkView view = null;
		// Ends with the last view the collection yields, or null if the network has none.
		for (CyNetworkView viewTemp: views)
		{
			view = viewTemp;
		}
		
		VisualEngine ve = new VisualEngine(session);
		ve.labelTransformationEdges(net);
	    ve.updateView(view, VisualPanel.RedoVisualStyle.YES, VisualPanel.RedoLayout.YES,"force-directed");
	}
	
	/**
	 * This method will calc the lowest value in the column and then return the value
	 * @param table
	 * @param columnName
	 * @return
	 */
	static double getMin(CyTable table, String columnName)
	{	
		List<CyRow> rows = table.getAllRows();
		
		System.out.println("column" + columnName);
		// Returns positive infinity when every value is null or the table is empty.
		Double minNumber = Double.POSITIVE_INFINITY;
		for (CyRow row : rows ) 
		{
			Object rawValue = row.get(columnName, Double.class);
		
			//CHECKING FOR NULL VALUES
			if (rawValue == null) continue;
			
			Double value = ((Number)rawValue).doubleValue();
			if (value < minNumber)minNumber = value;
		}

		return minNumber;
	}
	 
	/**
	 * This method will calc the highest value in the column and then return the value
	 * @param table
	 * @param columnName
	 * @return
	 */
	static double getMax(CyTable table, String columnName)
	{	
		List<CyRow> rows = table.getAllRows();
	
		// Starts at 0.0, so an empty or all-negative column returns 0.0.
		Double maxNumber = 0.0;
		for (CyRow row : rows ) 
		{
			Object rawValue = row.get(columnName, Double.class);
		
			//CHECKING FOR NULL VALUES
			if (rawValue == null) continue;
			
			Double value = ((Number)rawValue).doubleValue();
			if (value > maxNumber) maxNumber = value;
		}

		return maxNumber;
	}
}
