package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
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
 * A class that generate Adduct network
 * 
 */
public class AdductEngine implements MetabolomicConstants {

	/**
	 * Set by removeAdducts so that displayMass gets the session the call came from.
	 */
	protected static MetaNetterSession s;

	protected static Double maxMass;
	protected static Double minMass;

	protected static int nbIterations;

	/**
	 * The add methods declare their own local range from the ppm setting, so this field is not
	 * what they read.
	 */
	protected static double range;

	protected static double PROTON_MASS = 1.0072;

	/**
	 * All members are static, so an instance carries no state of its own.
	 */
	public AdductEngine() {
		super();
	}

	/**
	 * Remove all the adduct edges in the network.
	 * 
	 * @param session
	 *            the session where the body is
	 */
	public static void removeAdducts(MetaNetterSession session) {
		// Matching edges are gathered first and removed in one call afterwards, so the edge list
		// is not changed while it is being iterated.
		Set<CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		CyNetwork net = null;
		if (networks.size() > 0) {

			net = Dialogs.getNetwork("Which Network Do you want to remove Adduct edges from?", session);

		}
		s = session;
		if (net == null)
			return;
		// CHECKS WHETHER THERE IS & REMOVES ALL THE ADDUCTS...
		List<CyEdge> allEdges = net.getEdgeList();
		ArrayList<CyEdge> edgesToRemove = new ArrayList<CyEdge>();
		Iterator<CyEdge> itEdges = allEdges.iterator();

		while (itEdges.hasNext()) {
			CyEdge edge = itEdges.next();
			if (isAnAdduct(edge, net)) {
				edgesToRemove.add(edge);
			}
		}
		// Only edges with the 'isAdduct' flag set to true are removed; edges from other sources
		// stay.
		net.removeEdges(edgesToRemove);
		System.out.println("flushing edges");
		// The view is relabelled and laid out again so the removed edges disappear from the
		// display.
		displayMass(s, net);
	}

	protected static boolean isAnAdduct(CyEdge edge, CyNetwork net) {
		// adduct edges are flagged by the 'isAdduct' edge attribute; edges
		// without that value are not adducts
		Boolean att = net.getDefaultEdgeTable().getRow(edge.getSUID()).get("isAdduct", Boolean.class);
		if (att == null) {
			return false;
		} else if (att) {
			// Only a stored TRUE counts; FALSE and a missing value both give false.
			return att;
		}
		return false;
	}

	/**
	 * Partitions classes of adducts by equal intervals so masses are more
	 * evenly distributed across each class for minimal comparative overhead.
	 * Basically, partition the adducts into N bins and return the bounds of
	 * each class.
	 * 
	 * @param session
	 *            : application session object
	 * @param nbIntervals
	 *            : requested number of bins
	 */
	protected static AdductMass[] getAdductIntervals(MetaNetterSession session, int nbIntervals) {
		// The comparator returns 0 for equal masses, so adducts sharing a mass collapse to one
		// entry here. Set indexes used below refer to this deduplicated order.
		TreeSet<AdductMass> adductMassSet = new TreeSet<AdductMass>(new AdductMassComparator());
		adductMassSet.addAll(session.getAdducts());
		System.out.println(adductMassSet.size());

		Iterator<AdductMass> allAdductMasses = adductMassSet.iterator();
		AdductMass adductMass1 = null;
		AdductMass adductMass2 = null;
		// differences between consecutive adduct masses
		double[] diff = new double[session.getAdducts().size()];
		int i = 0;
		// Get the difference between all consecutive pairs...
		// these diffs will be partitioned below into a small number of
		// largest-diff classes...
		if (allAdductMasses.hasNext())
			adductMass1 = allAdductMasses.next();
		while (allAdductMasses.hasNext()) {
			double a1 = adductMass1.getAdductMass();
			if (allAdductMasses.hasNext()) {
				adductMass2 = allAdductMasses.next();
				// diff[i] is set[i+1] minus set[i], so position i in diff lies between set
				// elements i and i+1.
				if (!adductMass1.equals(adductMass2)) {
					double a2 = adductMass2.getAdductMass();
					diff[i] = a2 - a1;
					i++;
					adductMass1 = adductMass2;
				}
			}
		}
		// print out the differences...
		for (int j = 0; j < diff.length; j++) {
			System.err.print(diff[j] + "--");
		}
		System.err.println(" ");
		// the array we return: two bounds per interval
		AdductMass[] adductMassArray = new AdductMass[nbIntervals * 2];

		int currentArrayPos = 0;
		// first array entry is minimum of adduct list...
		adductMassArray[currentArrayPos] = adductMassSet.first();
		// sort diffs , take n slots where n will represent partitions used
		TreeSet<Integer> largestPositions = getnLargestPosition(diff, nbIntervals - 1);

		// iterate through these positions for classes
		// each position gives the max of current class and the min of the
		// next class...
		for (int x = 0; x < nbIntervals - 1; x++) {

			// Worked example: sorted masses 1, 2, 10, 11 with nbIntervals 2 give diffs 1, 8, 1, 0.
			// The largest is at position 1, so the result is [1, 2, 10, 11], meaning the bins
			// [1,2] and [10,11].
			int pos = ((Integer) largestPositions.toArray()[x]).intValue();
			System.err.println("for pos " + pos + " ");
			currentArrayPos++;
			// Max of the current class is the element before the gap, and min of the next class is
			// the element after it.
			adductMassArray[currentArrayPos] = (AdductMass) adductMassSet.toArray()[pos];
			currentArrayPos++;
			adductMassArray[currentArrayPos] = (AdductMass) adductMassSet.toArray()[pos + 1];
		}
		// add last element of sorted adduct list as final terminal array
		// element
		currentArrayPos++;
		// The result always holds nbIntervals * 2 entries: the first and last adduct plus two
		// bounds per chosen gap.
		adductMassArray[currentArrayPos] = adductMassSet.last();

		return adductMassArray;
	}

	/**
	 * Return positions of the difference Array corresponding to the n largest #s
	 * 
	 * @param array
	 *            :Array The array to check
	 * @param n
	 *            :int The n largest #s we want to return positions for...
	 * @return : TreeSet The set of positions
	 */
	protected static TreeSet<Integer> getnLargestPosition(double array[], int n) {
		/*
		 * The algorithm: we find a posn, and keep it... the next max search
		 * steps over that posn since its value has been reset.
		 */

		TreeSet<Integer> largestPositions = new TreeSet<Integer>();
		for (int x = 0; x < n; x++) {
			// the position
			int pos = -1;
			// max value
			double max = Double.MIN_VALUE;
			for (int i = 0; i < array.length; i++) {
				if (array[i] > max) {
					pos = i;
					max = array[i];
				}
			}
			System.err.println("val " + pos + " : " + array[pos]);

			// reseting the max so we can go for 2nd one...
			array[pos] = Double.MIN_VALUE;
			// storing this position...
			largestPositions.add(pos);
		}
		System.err.println(largestPositions);
		return largestPositions;
	}

	/**
	 * Adds adduct edges into the network chosen by the user.
	 * 
	 * @param session
	 *            the session object in which the body is
	 */
	public static void addAdductsV1(MetaNetterSession session) {
		Set<CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		CyNetwork net = null;
		if (networks.size() > 0) {

			net = Dialogs.getNetwork("Which Network Do you want to apply the Adducts to?", session);
			if (session.isRTRestricted() && net != null) {
				if (net.getDefaultNodeTable().getColumn("RT") == null) {
					System.err.println("This network has no RT column!");
					JOptionPane
							.showMessageDialog(null,
									"This network has no RT column"
											+ "Either deselect RT restriction or select a network with retention times. Click OK to continue");
					return;
				}
			}

		}

		// if there is no input mass network... wow
		if (net == null || net.getNodeCount() == 0) {
			JOptionPane.showMessageDialog(null, "Please, provide a Mass file first.");

		} else {

			// Add the nodes!
			System.out.println("###### Start building Mass Network Edges (Adduct V1)");

			JOptionPane.showMessageDialog(null, "The computation can take few minutes"
					+ " according to the adduct list size.\n" + "Click OK to launch the computation.");

			// Relative mass tolerance from the ppm setting
			double range = session.getPPM() / 1E06;

			// Get the Masses
			ArrayList<Mass> allMassesList = session.getAllMasses(net);
			System.out.println("All Mass List Size : " + allMassesList.size());

			// Sort the Masses by their Mass Values
			TreeSet<Mass> massSet = new TreeSet<Mass>(new MassComparator());
			massSet.addAll(allMassesList);
			System.out.println("Mass Set Size: " + massSet.size());

			if (!session.getAdducts().isEmpty()) {

				// Find the max adduct mass for setting range window...
				double maxAdduct = Double.MIN_VALUE;
				for (int x = 0; x < session.getAdducts().size(); x++) {
					AdductMass adductMass = session.getAdducts().get(x);

					if (adductMass.getAdductMass() > maxAdduct)
						maxAdduct = adductMass.getAdductMass();

				}
				System.err.println("the largest adduct is " + maxAdduct);

				// Dummy variables
				Mass massi;
				Set<CyNode> nodeiSet;
				CyNode nodei;

				// Dummy variables
				Mass massj;
				CyNode nodej;
				Set<CyNode> nodejSet;

				// Dummy variables
				AdductMass adductMass;
				double ami;
				double amj;

				// Count the iterations
				int nbIterations = 0;

				// Dummy variables
				double preci;
				double precj;

				// Each pair (i, j) with j after i in the list is tested once for every selected
				// adduct.
				for (int i = 0; i < allMassesList.size(); i++) {
					massi = allMassesList.get(i);// for a node in a
														// connected network

					// masses reference the mass table symbol...
					nodeiSet = session.getNodeByMass(massi.getMass(), net);
					// take the first node with this mass...
					nodei = (CyNode) nodeiSet.toArray()[0];
					if (net.containsNode(nodei)) {

						for (int j = i + 1; j < allMassesList.size(); j++) {

							massj = allMassesList.get(j);
							nodejSet = session.getNodeByMass(massj.getMass(), net);
							nodej = (CyNode) nodejSet.toArray()[0];
							if (net.containsNode(nodej)) {

								// Worked example for mer 2, charge 2, adduct mass 1 and mass 100:
								// 2 * 2 * 100 + 1 * (2 - 1) = 401.
								if (session.hasMass(nodei, net) && session.hasMass(nodej, net)) {

									for (int x = 0; x < session.getAdducts().size(); x++) {
										nbIterations++;
										adductMass = session.getAdducts().get(x);

										if (adductMass.isSelected()) {
											ami = 0.0;
											amj = 0.0;

											if (adductMass.getChargeNumber() > 1 && adductMass.getMer() > 1) {
												// They both have m/z and
												// multimer...
												ami = adductMass.getMer() * adductMass.getChargeNumber()
														* massi.getMass()
														+ adductMass.getAdductMass() * (adductMass.getChargeNumber() - 1);
												amj = adductMass.getMer() * adductMass.getChargeNumber()
														* massj.getMass()
														+ adductMass.getAdductMass() * (adductMass.getChargeNumber() - 1);
											} else if (adductMass.getMer() > 1) {// which
																					// would
																					// mean
																					// straight
																					// multimer
																					// and
																					// count
																					// is
																					// one
								if (adductMass.getPolarity() == true) {
										// For a true polarity the adduct mass is added to the
										// multimer mass, and otherwise it is subtracted.
										ami = adductMass.getMer() * massi.getMass() + adductMass.getAdductMass();
										amj = adductMass.getMer() * massj.getMass() + adductMass.getAdductMass();
									} else {
										ami = adductMass.getMer() * massi.getMass() - adductMass.getAdductMass();
										amj = adductMass.getMer() * massj.getMass() - adductMass.getAdductMass();
									}
								} else if (adductMass.getChargeNumber() > 1) {
									// In ESI, the sum of the masses
									// of the ions is equal to the
									// mass of the neutral molecule
									// and the total charge on the
									// ions is usually exactly equal
									// to the number of negative
									// charges...
												// Charge state is ambiguous,
												// whereas Mer is recorded
												// exactly in the adduct string
												// comment...
									if (adductMass.getPolarity() == true) {

										System.out.println("Negative! calcs: ami " + ami + " amj " + amj + " massi "
												+ massi.getMass() + " massj " + massj.getMass() + " charge number = "
												+ adductMass.getChargeNumber());

										// multiply the adduct mass by its
										// negative charge number...
										ami = (massi.getMass() + adductMass.getAdductMass()
												* (adductMass.getChargeNumber() - 1))
												/ adductMass.getChargeNumber();
										amj = (massj.getMass() + adductMass.getAdductMass()
												* (adductMass.getChargeNumber() - 1))
												/ adductMass.getChargeNumber();
									} else {

										System.out.println("Negative! calcs: ami " + ami + " amj " + amj + " massi "
												+ massi.getMass() + " massj " + massj.getMass() + " charge number = "
												+ adductMass.getChargeNumber());
										// multiply the adduct mass by its
										// negative charge number...
										ami = (massi.getMass() - adductMass.getAdductMass()
												* (adductMass.getChargeNumber() - 1))
												/ adductMass.getChargeNumber();
										amj = (massj.getMass() - adductMass.getAdductMass()
												* (adductMass.getChargeNumber() - 1))
												/ adductMass.getChargeNumber();
									}
									// There are anomalies in the way
									// that the software is naming
									// adducts. Doubly charged adducts
									// are actually staggered by
									// increments due to the mass of
									// the original mass on one side
									// of the mass tuple and the mass
									// of the original mass on the
									// other side + mass of adduct...
									if (adductMass.getLabel().equals("M+2H")) {
									}

								} else {
												// This is not all other forms
												// of adducts such as
											// sodium...
											ami = massi.getMass() + adductMass.getAdductMass();
											amj = massj.getMass() + adductMass.getAdductMass();

										}

										// The tolerance scales with the predicted mass, so heavier
										// masses get a wider absolute window.
										preci = ami * range;
										precj = amj * range;
										// The pair matches if either mass lies within tolerance of
										// the mass predicted from the other, so the direction of
										// the pair does not matter.
										if (Math.abs(massj.getMass() - ami) <= preci
												|| Math.abs(massi.getMass() - amj) <= precj) {
											System.out.print("Y");// DEBUG

											// An edge is added for every adduct that matches, so
											// one pair can get several edges with different
											// labels.
											addMassEdge(nodei, nodej, massi, massj, adductMass.getLabel(), net, session);
										}
									}
								}
							}
						}
					}
				}
				}
				System.out.println("Number of iterations : " + nbIterations);
			}

			session.setVisualStyle();
			displayMass(session, net);

			System.out.println("###### Finish building Mass Network");
		}

	}

	/**
	 * Same matching as addAdductsV1, but it walks the masses in sorted order and stops each scan
	 * once masses pass the reach of the adducts: massi plus the largest adduct mass, times the
	 * largest mer times charge.
	 */
	public static void addAdductsVk(MetaNetterSession session) {
		Set<CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		CyNetwork net = null;
		if (networks.size() > 0) {

			net = Dialogs.getNetwork("Which Network Do you want to apply the Adducts to?", session);
			if (session.isRTRestricted() && net != null) {
				if (net.getDefaultNodeTable().getColumn("RT") == null) {
					System.err.println("This network has no RT column!");
					JOptionPane
							.showMessageDialog(null,
									"This network has no RT column"
											+ "Either deselect RT restriction or select a network with retention times. Click OK to continue");
					return;
				}
			}

		}

		// if there is no input mass network... wow
		if (net == null || net.getNodeCount() == 0) {
			JOptionPane.showMessageDialog(null, "Please, provide a Mass file first.");

		} else {

			// Add the nodes!
			System.out.println("###### Start building Mass Network Edges (Adduct Vk)");

			JOptionPane.showMessageDialog(null, "The computation can take few minutes"
					+ " according to the adduct list size.\n" + "Click OK to launch the computation.");

			// Relative mass tolerance from the ppm setting
			double range = session.getPPM() / 1E06;

			// Get the Masses
			ArrayList<Mass> allMassesList = session.getAllMasses(net);
			System.out.println("All Mass List Size : " + allMassesList.size());

			// Sort the Masses by their Mass Values
			TreeSet<Mass> massSet = new TreeSet<Mass>(new MassComparator());
			massSet.addAll(allMassesList);
			System.out.println("Mass Set Size: " + massSet.size());

			if (!session.getAdducts().isEmpty()) {

				// Find the max adduct mass for setting range window...
				double maxAdduct = Double.MIN_VALUE;
				// ...and the max multiple of a mass a multimer or multiply charged ion reaches
				int maxMultiple = 1;
				for (int x = 0; x < session.getAdducts().size(); x++) {
					AdductMass adductMass = session.getAdducts().get(x);

					if (adductMass.getAdductMass() > maxAdduct)
						maxAdduct = adductMass.getAdductMass();
					maxMultiple = Math.max(maxMultiple, adductMass.getMer() * adductMass.getChargeNumber());

				}
				System.err.println("the largest adduct is " + maxAdduct);

				// Dummy variables
				Mass massi;
				Set<CyNode> nodeiSet;
				CyNode nodei;

				// Dummy variables
				Mass massj;
				CyNode nodej;
				Set<CyNode> nodejSet;

				// Dummy variables
				double ami;
				double amj;

				// Count the iterations
				int nbIterations = 0;

				// Dummy variables
				double preci;
				double precj;

				// Sorted list iterator...
				Iterator<Mass> massSetIterator = massSet.iterator();
				while (massSetIterator.hasNext()) {
					massi = massSetIterator.next();
					// masses reference the mass table symbol...
					nodeiSet = session.getNodeByMass(massi.getMass(), net);
					// take the first node with this mass...
					nodei = (CyNode) nodeiSet.toArray()[0];
					if (net.containsNode(nodei)) {
						// get the current position in sorted list into set of
						// the rest of more sorted treeset...
						SortedSet<Mass> followingMasses = massSet.tailSet(massi);
						Iterator<Mass> nextMassesIterator = followingMasses.iterator();
						// initialisation of next mass...for the next mass to
						// come
						massj = null;
						// prime...
						if (nextMassesIterator.hasNext()) {
							massj = nextMassesIterator.next();
						}

						// coming into window or window not finished...
						// ensure we haven't iterated over max adduct mass...
						while (nextMassesIterator.hasNext()) {

							// The bound is checked on the mass read in the previous pass, before
							// advancing. As a result the first mass past the bound is still
							// compared.
							if (massj.getMass() > (massi.getMass() + maxAdduct) * maxMultiple) {
								break;
							}

							// iterate...
							massj = nextMassesIterator.next();
							nodejSet = session.getNodeByMass(massj.getMass(), net);
							nodej = (CyNode) nodejSet.toArray()[0];
							if (net.containsNode(nodej)) {

								if (session.hasMass(nodei, net) && session.hasMass(nodej, net)) {

									// iterate over the adducts...
									for (AdductMass adductMass : session.getAdducts()) {
										nbIterations++;

										if (adductMass.isSelected()) {
											ami = 0.0;
											amj = 0.0;

											// With ami and amj left at 0, both tolerances are 0
											// too, so the test below holds only for a mass of
											// exactly 0.
											if (adductMass.getChargeNumber() > 1 && adductMass.getMer() > 1) {
												// They both have m/z and
												// multimer: not computed, ami
												// and amj stay 0...
											} else if (adductMass.getMer() > 1) {// which
																					// would
																					// mean
																					// straight
																					// multimer
																					// and
																					// count
																					// is
																					// one
												if (adductMass.getPolarity() == true) {
													// Worked example for polarity true, mer 2, adduct
													// mass 1 and mass 301: (301 + 1) / 2 = 151.
													ami = (massi.getMass() + adductMass.getAdductMass())
															/ adductMass.getMer();
													amj = (massj.getMass() + adductMass.getAdductMass())
															/ adductMass.getMer();

												} else {
													ami = (massi.getMass() - adductMass.getAdductMass())
															/ adductMass.getMer();
													amj = (massj.getMass() - adductMass.getAdductMass())
															/ adductMass.getMer();

												}
											} else if (adductMass.getChargeNumber() > 1) {
												// In ESI, the sum of the masses
												// of the ions is equal to the
												// mass of the neutral molecule
												// and the total charge on the
												// ions is usually exactly equal
												// to the number of negative
												// charges...
												// Charge state is ambiguous,
												// whereas Mer is recorded
												// exactly in the adduct string
												// comment...
												if (adductMass.getPolarity() == true) {
													// Worked example for polarity true, charge 2, adduct
													// mass 1 and mass 100: 100 * 2 - 1 * 1 = 199.
													ami = massi.getMass() * adductMass.getChargeNumber()
															- adductMass.getAdductMass() * (adductMass.getChargeNumber() - 1);
													amj = massj.getMass() * adductMass.getChargeNumber()
															- adductMass.getAdductMass() * (adductMass.getChargeNumber() - 1);

												} else {
													ami = massi.getMass() * adductMass.getChargeNumber()
															+ adductMass.getAdductMass() * (adductMass.getChargeNumber() - 1);
													amj = massj.getMass() * adductMass.getChargeNumber()
															+ adductMass.getAdductMass() * (adductMass.getChargeNumber() - 1);

												}

											} else {
												// This is not all other forms
												// of adducts such as
												// sodium...
												ami = massi.getMass() + adductMass.getAdductMass();
												amj = massj.getMass() + adductMass.getAdductMass();
											}

											preci = ami * range;
											precj = amj * range;
											if (Math.abs(massj.getMass() - ami) <= preci
													|| Math.abs(massi.getMass() - amj) <= precj) {
												System.out.print("Y");// DEBUG

												addMassEdge(nodei, nodej, massi, massj, adductMass.getLabel(), net,
														session);
											}
										}
									}

								}
							}

						}
					}
				}
				System.out.println("Number of iterations : " + nbIterations);

			}
			session.setVisualStyle();
			displayMass(session, net);

			System.out.println("###### Finish building Mass Network");
		}

	}

	/**
	 * Adds an edge on the mass network. Checks for given retention time window
	 * support.
	 * 
	 * @param nodei
	 *            : first node to connect
	 * @param nodej
	 *            : second node to connect
	 * @param massi
	 *            : first node mass
	 * @param massj
	 *            : second node mass
	 * @param info
	 *            : comment - e.g., adduct type
	 * @param sessionNetwork
	 *            : network in which the edge is inserted
	 */
	protected static void addMassEdge(CyNode nodei, CyNode nodej, Mass massi, Mass massj, String info,
			CyNetwork sessionNetwork, MetaNetterSession session) {
		// Under the RT restriction a pair is joined only when both nodes have an RT value and
		// their difference is strictly below the window.
		if (session.isRTRestricted()) {
			CyRow rowi = sessionNetwork.getDefaultNodeTable().getRow(nodei.getSUID());
			CyRow rowj = sessionNetwork.getDefaultNodeTable().getRow(nodej.getSUID());
			Double rti = rowi.get("RT", Double.class);
			Double rtj = rowj.get("RT", Double.class);
			if (rti != null && rtj != null && Math.abs(rti - rtj) < session.getRtWindow()) {
				// The edge is undirected, so the lower and higher masses are stored explicitly.
				CyEdge edge = sessionNetwork.addEdge(nodei, nodej, false);

				sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID())
						.set("Lower mass", Math.min(massi.getMass(), massj.getMass()));
				sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID())
						.set("Higher mass", Math.max(massi.getMass(), massj.getMass()));
				sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Adduct", info);
				// This flag is the marker isAnAdduct reads, so removeAdducts only finds edges that
				// have it.
				sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("isAdduct", true);

			}
		} else {

			CyEdge edge = sessionNetwork.addEdge(nodei, nodej, false);

			sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID())
					.set("Lower mass", Math.min(massi.getMass(), massj.getMass()));
			sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID())
					.set("Higher mass", Math.max(massi.getMass(), massj.getMass()));
			sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("Adduct", info);
			sessionNetwork.getDefaultEdgeTable().getRow(edge.getSUID()).set("isAdduct", true);
		}

	}

	/**
	 * Display Mass Network.
	 */
	protected static void displayMass(MetaNetterSession session, CyNetwork net) {
		// refresh the view...

		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(net);
		System.out.println("network views size is: " + views.size());
		CyNetworkView view = null;
		// With several views only the last one returned is refreshed.
		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		// DISPLAY THE NETWORK...
		VisualEngine ve = new VisualEngine(session);

		ve.labelAdductEdges(net);

		// REGISTER...
		ve.updateView(view, VisualPanel.RedoVisualStyle.YES, VisualPanel.RedoLayout.YES, "force-directed");

	}

	static double getMin(CyTable table, String columnName) {

		List<CyRow> rows = table.getAllRows();
		System.out.println("column" + columnName);
		// Starts at positive infinity, so a table with no values in the column returns infinity.
		Double minNumber = Double.POSITIVE_INFINITY;
		for (CyRow row : rows) {
			Object rawValue = row.get(columnName, Double.class);
			if (rawValue == null)
				continue;
			Double value = ((Number) rawValue).doubleValue();

			if (value < minNumber) {
				minNumber = value;
			}

		}

		return minNumber;

	}

	static double getMax(CyTable table, String columnName) {

		// Get all rows of the table
		List<CyRow> rows = table.getAllRows();
		// Starts at 0.0, so the result is never below 0, even when every value is negative or none
		// is set.
		Double maxNumber = 0.0;
		for (CyRow row : rows) {
			// For each row, read the column value as a Double; rows
			// without a value are skipped.

			Object rawValue = row.get(columnName, Double.class);
			if (rawValue == null)
				continue;
			Double value = ((Number) rawValue).doubleValue();

			if (value > maxNumber) {
				maxNumber = value;
			}

		}
		return maxNumber;

	}
}
