/*
 * Holds the shared state of the MetaNetter plugin: Cytoscape service references injected through
 * setters, the transformation, adduct and side-compound libraries read when the session is built,
 * and analysis settings such as the ppm tolerance, retention-time window and per-order selection
 * and thresholds. Other code reads services and settings through the getters, and each service
 * getter returns null until its setter has been called. The node lookup helpers match rows of a
 * network's default node table by name, mass, id or database identifier, then turn each row into a
 * node through the table's primary key. getMass, hasMass, getAllMasses and removeSimilarMasses all
 * read the "mass" column, and removeSimilarMasses uses ppm to drop near-equal masses.
 */
package org.cytoscape.MetaNetter_2.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cytoscape.MetaNetter_2.gui.Dialogs;
import org.cytoscape.MetaNetter_2.structure.biology.AdductMass;
import org.cytoscape.MetaNetter_2.structure.biology.Mass;
import org.cytoscape.MetaNetter_2.structure.biology.SideCompound;
import org.cytoscape.MetaNetter_2.structure.biology.TransMass;
import org.cytoscape.MetaNetter_2.structure.matrix.CorrelationMatrices;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.task.edit.MapTableToNetworkTablesTaskFactory;
import org.cytoscape.util.swing.FileUtil;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.TaskManager;
import org.osgi.framework.BundleContext;

public class MetaNetterSession implements MetabolomicConstants {
	protected CyTable nodes;
	/**
	 * If false, sample has masses and intensities. Otherwise, the sample
	 * contains intensities for a series of masses, as output by PeakML.
	 */
	protected boolean peakML;

	protected BundleContext context;

	protected CyApplicationManager cyApplicationManager;
	protected FileUtil cyFileUtil;
	protected CyTableFactory ctf;
	protected MapTableToNetworkTablesTaskFactory ttf;
	protected CyTableManager tableManager;
	protected TaskManager tm;
	protected CyNetworkManager netManager;
	protected CyNetworkFactory netFactory;
	protected MetaNetwork metNet;

	protected CyNetworkViewFactory netViewFactory;

	protected CyEventHelper eventHelper;

	protected CyNetworkViewManager netViewManager;
	protected VisualMappingManager visMapManager;
	protected CySwingApplication csApp;

	protected VisualStyleFactory visualSFRef;
	protected VisualMappingFunctionFactory continuousMapFuncFactory;
	protected VisualMappingFunctionFactory discreteMapFuncFactory;
	protected VisualMappingFunctionFactory passthroughMapFuncFactory;
	protected CyLayoutAlgorithmManager alMan;
	protected CyServiceRegistrar serveReg;

	

	/**
	 * Indexed by order 0 to 2, and only order 0 starts selected; selectOrder and orderSelected
	 * accept no other index, since any other value is outside the array.
	 */
	protected boolean selectedOrder[] = { true, false, false };
	/**
	 * Lower and upper bounds per order, using the same 0 to 2 index as selectedOrder, with
	 * defaults of 0.90 and 1.0.
	 */
	double minThresholds[] = { 0.90, 0.90, 0.90 };
	double maxThresholds[] = { 1.0, 1.0, 1.0 };

	protected CorrelationMatrices correlationMatrices;

	protected ArrayList<TransMass> allTransformationMasses = new ArrayList<TransMass>();
	protected ArrayList<AdductMass> allAdductMasses = new ArrayList<AdductMass>();
	protected ArrayList<SideCompound> sideCompounds = new ArrayList<SideCompound>();
	protected CyNetwork massNetwork;
	/**
	 * Tolerance in parts per million that removeSimilarMasses uses to treat two masses as equal;
	 * the constructor sets it to 2.0.
	 */
	protected double ppm;
	protected HashMap<CyNetwork, String> networkMassAttributeNameMap = new HashMap();

	protected File massFile = null;
	protected File matrixFile = null;
	protected MassFileInput input = null;
	protected boolean transformations = false;
	protected boolean correlations = false;
	protected boolean adducts = false;
	protected boolean rtRestrict = false;
	/**
	 * Boxed Double with a default of 10.0, so setRtWindow can also store null.
	 */
	protected Double rtWindow = 10.0;

	

	/**
	 * Field initializers run before this body, so the three library lists already exist, empty,
	 * when each reader below is handed this session.
	 */
	public MetaNetterSession() {

		
		ppm = 2.0;
		System.out.println("entered session constructor");
		massFile = null;

		transformations = false;

		correlations = false;

		TransformationInput input = new TransformationInput(this);
		input.resourceBuffer();
		// The counts printed here are read from the session's own lists after each reader's
		// resourceBuffer call.
		System.out.println("Parsed transformations: there are " + allTransformationMasses.size() + " transforms in the library.");

		AdductInput addInput = new AdductInput(this);
		addInput.resourceBuffer();
		System.out.println("Parsed adducts: there are " + allAdductMasses.size() + " transforms in the library.");

		SideCompoundInput sideInput = new SideCompoundInput(this);
		sideInput.resourceBuffer();
		System.out.println("Parsed side compounds: there are " + sideCompounds.size() + " side compounds in the library.");

	}

	/**
	 * Reads the mass of a node from the "mass" column, which may hold
	 * doubles or strings.
	 * 
	 * @return the mass, or NaN if there is no usable mass column or the node has no value in it
	 */
	public Double getMass(CyNode node, CyNetwork net) {

		String massAttributeName = "mass";

		// The column is looked up once and checked for null before its type is used, so a table
		// without a "mass" column yields NaN.
		CyColumn nodeColumn = net.getDefaultNodeTable().getColumn(massAttributeName);
		if (net.getDefaultNodeTable().getColumn(massAttributeName) == null) {
			return Double.NaN;
		}
		// The value is read with the column's own type, so this null check works for any column
		// type before the branches below pick a conversion.
		if (net.getRow(node).get(massAttributeName, nodeColumn.getType()) == null) {
			return Double.NaN;
		}
		if (nodeColumn.getType().equals(Double.class)) {
			return new Double(net.getRow(node).get(massAttributeName, Double.class).doubleValue());
		} else if (nodeColumn.getType().equals(String.class)) {

			// A String value is parsed with the Double(String) constructor, which throws
			// NumberFormatException for text that is not a number instead of returning NaN.
			return new Double(net.getRow(node).get(massAttributeName, String.class));

		} else {
			// Any other column type, for example Integer, gives NaN, so hasMass reports such nodes
			// as having no mass.
			System.err.println("This attribute is neither a String nor a Floating attribute");
			return Double.NaN;
		}
	}

	public void createNetworkSeries() {

	}

	public void removeSimilarMasses() {
		System.err.println("remove Similar Masses");
		Set<CyNetwork> networks = this.getNetworkManager().getNetworkSet();
		CyNetwork net = null;
		// The chooser is shown only when at least one network is registered; when none is chosen,
		// net stays null and the method returns without changes.
		if (networks.size() > 0) {
			net = Dialogs.getNetwork("Which Network Do you want to remove the similar masses from?",this);
		}
		if (net == null) {
			return;
		}

		ArrayList<CyNode> nodesToRemove = new ArrayList<CyNode>();
		ArrayList<Long> pKeys = new ArrayList<Long>();
		List<CyRow> nodeTableRows = net.getDefaultNodeTable().getAllRows();

		// Each unordered pair of rows is compared exactly once (j starts after i), so n rows cost
		// n(n-1)/2 comparisons.
		for (int i = 0; i < nodeTableRows.size(); i++) {
			for (int j = i + 1; j < nodeTableRows.size(); j++) {
				Double massi = nodeTableRows.get(i).get("mass", Double.class);
				Double massj = nodeTableRows.get(j).get("mass", Double.class);
				// a node with no mass is no duplicate of another
				if (massi == null || massj == null) {
					continue;
				}

				// The difference is relative to massi, e.g. massi 100.0 and massj 100.0001 give
				// 0.000001, which is 1.0 ppm and below the default of 2.0, so the pair counts as
				// similar.
				Double errorPPM = (massj - massi) / massi;

				if (Math.abs(errorPPM * 1000000) < ppm) {
					// the nodes of both masses, less those already set for removal
					Set<CyNode> s = getNodeByMass(massj, net);
					s.addAll(getNodeByMass(massi, net));
					s.removeAll(nodesToRemove);
					CyNode n = null;
					// After the loop, n is the last element in the set's iteration order, which a
					// HashSet does not define, so which node survives is not fixed; if the set is
					// empty, n stays null and the remove below changes nothing.
					for (Iterator<CyNode> iterator = s.iterator(); iterator.hasNext();) {
						n = iterator.next();
					}

					// keep the last of these nodes, remove the others
					s.remove(n);
					// Because nodes already marked were removed from s first, each node is added
					// to nodesToRemove at most once.
					nodesToRemove.addAll(s);
				}
			}
		}

		// and finally removes the nodes !
		for (CyNode node : nodesToRemove) {

			// SUIDs are collected before the nodes leave the network, because the rows are deleted
			// by these keys afterwards.
			pKeys.add(node.getSUID());
		}

		net.removeNodes(nodesToRemove);

		// Removing the nodes and then deleting their rows by SUID clears both the graph and the
		// default node table.
		net.getDefaultNodeTable().deleteRows(pKeys);

		return;
	}

	public boolean hasMass(CyNode node, CyNetwork net) {
		// Double.equals treats NaN as equal to NaN, unlike ==, so this is false exactly when
		// getMass returns NaN.
		return (!(this.getMass(node, net).equals(Double.NaN)));
	}

	public void remove(CyNode node) {

	}

	public void setVisualStyle() {

	}

	public BundleContext getBundleContext() {
		return context;
	}

	public void setBundleContext(BundleContext context) {
		this.context = context;
	}

	public CyApplicationManager getAppManager() {
		return cyApplicationManager;
	}

	public void setAppManager(CyApplicationManager cyApplicationManager) {
		this.cyApplicationManager = cyApplicationManager;
	}

	public FileUtil getFileUtil() {
		return cyFileUtil;
	}

	public void setFileUtil(FileUtil cyFileUtil) {
		this.cyFileUtil = cyFileUtil;
	}

	public CyTableFactory getTableFactory() {
		return ctf;
	}

	public void setTableFactory(CyTableFactory ctf) {
		this.ctf = ctf;
	}

	public MapTableToNetworkTablesTaskFactory getMapTableTaskFactory() {
		return ttf;
	}

	public void setMapTableTaskFactory(MapTableToNetworkTablesTaskFactory ttf) {
		this.ttf = ttf;
	}

	public CyTableManager getTableManager() {
		return tableManager;
	}

	public void setTableManager(CyTableManager tableManager) {
		this.tableManager = tableManager;
	}

	public TaskManager getTaskManager() {
		return tm;
	}

	public void setTaskManager(TaskManager tm) {
		this.tm = tm;
	}

	public CyNetworkManager getNetworkManager() {
		return netManager;
	}

	public void setNetworkManager(CyNetworkManager netManager) {
		this.netManager = netManager;
	}

	public CyNetworkFactory getNetworkFactory() {
		return netFactory;
	}

	public void setNetworkFactory(CyNetworkFactory netFactory) {
		this.netFactory = netFactory;
	}

	public CyNetworkViewFactory getNetworkViewFactory() {
		return netViewFactory;
	}

	public void setNetworkViewFactory(CyNetworkViewFactory netViewFactory) {
		this.netViewFactory = netViewFactory;
	}

	public CyEventHelper getEventHelper() {
		return eventHelper;
	}

	public void setEventHelper(CyEventHelper eventHelper) {
		this.eventHelper = eventHelper;
	}

	public CyNetworkViewManager getNetworkViewManager() {
		return netViewManager;
	}

	public void setNetworkViewManager(CyNetworkViewManager netViewManager) {
		this.netViewManager = netViewManager;
	}

	public VisualStyleFactory getVisualStyleFactory() {
		return visualSFRef;
	}

	public void setVisualStyleFactory(VisualStyleFactory v) {
		this.visualSFRef = v;
	}

	public VisualMappingFunctionFactory getDiscreteMappingService() {
		return discreteMapFuncFactory;
	}

	public void setDiscreteMappingService(VisualMappingFunctionFactory v) {
		this.discreteMapFuncFactory = v;
	}

	public VisualMappingFunctionFactory getContinuousMappingService() {
		return continuousMapFuncFactory;
	}

	public void setContinuousMappingService(VisualMappingFunctionFactory v) {
		this.continuousMapFuncFactory = v;
	}

	public VisualMappingFunctionFactory getPassthroughMappingService() {
		return passthroughMapFuncFactory;
	}

	public void setPassthroughMappingService(VisualMappingFunctionFactory v) {
		this.passthroughMapFuncFactory = v;
	}

	public VisualMappingManager getVisualMappingManager() {
		return visMapManager;
	}

	public void setVisualMappingManager(VisualMappingManager visMapManager) {
		this.visMapManager = visMapManager;
	}

	public void setCySwingApplication(CySwingApplication csApp) {
		this.csApp = csApp;
	}

	public CySwingApplication getCySwingApplication() {
		return csApp;
	}

	

	public boolean isRTRestricted() {
		return rtRestrict;
	}

	public void setRTRestricted(boolean rtRestrict) {
		this.rtRestrict = rtRestrict;
		// Each change of the flag is also written to standard output.
		System.out.println("RT Restricted: " + rtRestrict);
	}

	public void setRtWindow(Double rtWindow) {
		this.rtWindow = rtWindow;
	}

	public Double getRtWindow() {
		return this.rtWindow;
	}

	public int getIndex(CyNode node) {
		int index = -1;
		return index;
	}

	public double getPPM() {
		return this.ppm;
	}

	public void setPPM(double p) {
		ppm = p;
	}

	public ArrayList<SideCompound> getSideCompounds() {
		return sideCompounds;
	}

	/**
	 * Returns the session's own list, so callers that add to it or remove from it change the
	 * library that getSelectedAdducts filters.
	 */
	public ArrayList<AdductMass> getAdducts() {
		return allAdductMasses;
	}

	public ArrayList<AdductMass> getSelectedAdducts() {
		// Builds a new list of the selected entries each call, holding the same AdductMass objects
		// as the library.
		ArrayList<AdductMass> selectedAdd = new ArrayList<AdductMass>();
		for (AdductMass am : allAdductMasses) {
			if (am.isSelected()) {
				selectedAdd.add(am);
			}
		}
		return selectedAdd;
	}

	public ArrayList<TransMass> getTransformations() {
		return allTransformationMasses;
	}

	public ArrayList<TransMass> getSelectedTransformations() {
		// Same filtering as getSelectedAdducts, applied to the transformation library.
		ArrayList<TransMass> selectedTrans = new ArrayList<TransMass>();
		for (TransMass tm : allTransformationMasses) {
			if (tm.isSelected()) {
				selectedTrans.add(tm);
			}
		}
		return selectedTrans;
	}

	public CorrelationMatrices getCorrelationMatrices() {
		// Created on first request with this session; after setCorrelationMatrices(null), the next
		// call creates a fresh instance.
		if (correlationMatrices == null)
			correlationMatrices = new CorrelationMatrices(this);
		return correlationMatrices;
	}

	public void setCorrelationMatrices(CorrelationMatrices c) {
		correlationMatrices = c;
	}

	public void selectOrder(int r, boolean select) {
		// r must be 0, 1 or 2, the length of selectedOrder.
		selectedOrder[r] = select;
	}

	public boolean orderSelected(int r) {
		return selectedOrder[r];
	}

	public double getMinThreshold(int order) {
		// order uses the same 0 to 2 index as selectOrder, and the min and max arrays are changed
		// independently, so nothing keeps min below max.
		return minThresholds[order];
	}

	public void setMinThreshold(int order, double t) {
		minThresholds[order] = t;
	}

	public double getMaxThreshold(int order) {
		return maxThresholds[order];
	}

	public void setMaxThreshold(int order, double t) {
		maxThresholds[order] = t;
	}

	

	public boolean isCorrelations() {
		return correlations;
	}

	public void setCorrelations(boolean correlations) {
		this.correlations = correlations;
	}

	public MassFileInput getInput() {
		return input;
	}

	public void setInput(MassFileInput input) {
		this.input = input;
	}

	public File getMassFile() {
		return massFile;
	}

	public void setMassFile(File massFile) {
		this.massFile = massFile;
	}

	public File getMatrixFile() {
		return matrixFile;
	}

	public void setMatrixFile(File matrixFile) {
		this.matrixFile = matrixFile;
	}

	
	public boolean isTransformations() {
		return transformations;
	}

	public void setTransformations(boolean transformations) {
		this.transformations = transformations;
	}

	public ArrayList<Mass> getAllMasses(CyNetwork net) {
		ArrayList<Mass> massList = new ArrayList();
		// masses should be in nodetable of massnetwork
		List<CyRow> rows = net.getDefaultNodeTable().getAllRows();
		// The node table must have a "mass" column, because its type is read here without a null
		// check.
		String type = net.getDefaultNodeTable().getColumn("mass").getType().toString();

		if (rows != null) {
			for (CyRow row : rows) {

				// Rows with no mass value are skipped, and each remaining mass is wrapped in a
				// Mass with a null second argument.
				if (row.get("mass", Double.class) != null) {
					Mass mass = new Mass(row.get("mass", Double.class).doubleValue(), null);
					massList.add(mass);
				}

			}
		}

		return massList;
	}

	public Set<CyNode> getNodeByName(String mass, CyNetwork net) {
		// getMatchingRows compares the whole name value for equality, so "180.0634" does not match
		// a node named "180.06340".
		Collection<CyRow> matchingRows = net.getDefaultNodeTable().getMatchingRows("name", mass);
		Set<CyNode> nodes = new HashSet<CyNode>();
		Long nodeId;
		String primaryKeyColName = net.getDefaultNodeTable().getPrimaryKey().getName();
		for (CyRow row : matchingRows) {
			// The primary key value of each matching row is used to fetch the node; rows with no
			// key, or whose node is not in net, are skipped.
			nodeId = row.get(primaryKeyColName, Long.class);
			if (nodeId == null) {
				continue;
			}
			CyNode node = net.getNode(nodeId.longValue());
			if (node == null) {
				continue;
			}
			nodes.add(node);
		}
		return nodes;
	}

	public Set<CyNode> getNodeByMass(double mass, CyNetwork net) {
		// Matching is exact equality on the stored double, with no ppm tolerance.
		Collection<CyRow> matchingRows = net.getDefaultNodeTable().getMatchingRows("mass", mass);
		Set<CyNode> nodes = new HashSet<CyNode>();
		Long nodeId;
		String primaryKeyColName = net.getDefaultNodeTable().getPrimaryKey().getName();
		for (CyRow row : matchingRows) {
			nodeId = row.get(primaryKeyColName, Long.class);
			if (nodeId == null) {
				continue;
			}
			CyNode node = net.getNode(nodeId.longValue());
			if (node == null) {
				continue;
			}
			nodes.add(node);
		}
		return nodes;
	}

	public Set<CyNode> getNodeById(String id, CyNetwork net) {
		// Same row-to-node resolution as getNodeByName, applied to the "id" column.
		Collection<CyRow> matchingRows = net.getDefaultNodeTable().getMatchingRows("id", id);
		Set<CyNode> nodes = new HashSet<CyNode>();
		Long nodeId;
		String primaryKeyColName = net.getDefaultNodeTable().getPrimaryKey().getName();
		for (CyRow row : matchingRows) {
			nodeId = row.get(primaryKeyColName, Long.class);
			if (nodeId == null) {
				continue;
			}
			CyNode node = net.getNode(nodeId.longValue());
			if (node == null) {
				continue;
			}
			nodes.add(node);
		}
		return nodes;
	}

	/*
	 * this method return a set of nodes by searching network database ID
	 * (compound ID, map ID, ...), this id is available in network as attribute
	 * dbIdentifier. The correspondences numID are a map ID->number so that id
	 * is converted to numerical representation present in dbIdentifier (without
	 * the last character). Nodes with this number and another last character
	 * are also returned
	 */
	public Set<CyNode> getNodeByDBId(String id, HashMap<String, String> correspondences, CyNetwork net) {

		if (id.equals("1109823")) {
			System.out.println(id + " corresponds to: " + correspondences.get(id));
		}

		// correspondences must map id to a string of at least one character, since the next steps
		// call substring on it.
		String numId = correspondences.get(id);

		System.out.println("getNodeByDBId id=" + id + " numID " + numId + " \n");
		// Drops the last character, e.g. numId "12345" becomes "1234", and a node matches when its
		// dbIdentifier without its last character is also "1234", such as "12340" or "1234a".
		String truncId = numId.substring(0, numId.length() - 1);

		ArrayList<CyRow> matchingRows = new ArrayList();
		Collection<CyRow> cells = net.getDefaultNodeTable().getAllRows();

		for (CyRow row : cells) {
			// Every row is expected to hold a non-empty String dbIdentifier, since substring is
			// applied to each value without a check.
			String target = row.get("dbIdentifier", String.class);
			String truncTarget = target.substring(0, target.length() - 1);
			if (truncId.equals(truncTarget)) {
				matchingRows.add(row);

			}
		}

		Set<CyNode> nodes = new HashSet<CyNode>();
		Long nodeId;

		String primaryKeyColName = net.getDefaultNodeTable().getPrimaryKey().getName();
		// Matching rows are turned into nodes through the primary key, in the same way as the
		// other lookups, and duplicates collapse in the set.
		for (CyRow row : matchingRows) {
			nodeId = row.get(primaryKeyColName, Long.class);
			if (nodeId == null) {
				continue;
			}
			CyNode node = net.getNode(nodeId.longValue());
			if (node == null) {
				continue;
			}
			nodes.add(node);
		}

		return nodes;
	}

	public boolean isAdducts() {
		return adducts;
	}

	public void setAdducts(boolean adducts) {
		this.adducts = adducts;
	}

	/**
	 * See the field comment on peakML: false means masses with intensities, and true means
	 * intensities per mass as output by PeakML.
	 */
	public boolean isPeakML() {
		return peakML;
	}

	public void setPeakML(boolean peakML) {
		this.peakML = peakML;
	}

	/**
	 * Like the other service references, the registrar and layout manager are null until their
	 * setters are called.
	 */
	public CyServiceRegistrar getCyServiceRegistrar() {
		return serveReg;
	}

	public void setCyServiceRegistrar(CyServiceRegistrar s) {
		this.serveReg = s;
	}

	public CyLayoutAlgorithmManager getCyLayoutAlgorithmManager() {
		return this.alMan;
	}

	public void setCyLayoutAlgorithmManager(CyLayoutAlgorithmManager a) {
		this.alMan = a;
	}

}
