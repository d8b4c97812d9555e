/*
 * Applies display settings to the Cytoscape views of the plugin session's networks. Each styling
 * method finds a network, either from the network combo box or from an argument, and takes the
 * last of its views. It then builds a passthrough, discrete or continuous mapping on the mapping
 * manager's current visual style, replaces the old mapping for that visual property, and calls
 * updateView. Continuous mappings are anchored at the column minimum and maximum, which the static
 * helpers compute over the network's default node or edge table. updateView can run a layout
 * synchronously, reapplies the view's style and flushes pending payload events.
 */
package org.cytoscape.MetaNetter_2.internal;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

import org.cytoscape.MetaNetter_2.gui.VisualPanel.RedoLayout;
import org.cytoscape.MetaNetter_2.gui.VisualPanel.RedoVisualStyle;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.cytoscape.view.vizmap.mappings.PassthroughMapping;
import org.cytoscape.work.SynchronousTaskManager;
import org.cytoscape.work.TaskIterator;

public class VisualEngine {
	/**
	 * Session that supplies the managers, mapping factories and service registrar used by every
	 * method here.
	 */
	MetaNetterSession session = null;
	/**
	 * Swing selections read by getSelectedNetwork, setNodeSizeToIntensity and
	 * setNodeColorToIntensity; the one-argument constructor leaves all three null.
	 */
	JComboBox<String> networkBox = null;
	JComboBox<String> conditionBox = null;
	JComboBox<String> conditionColBox = null;

	/**
	 * Leaves the three combo boxes null, so methods that read them through getSelectedNetwork or
	 * the condition boxes need the four-argument constructor.
	 */
	public VisualEngine(MetaNetterSession session) {
		this.session = session;
	}

	public VisualEngine(MetaNetterSession session, JComboBox<String> networkBox, JComboBox<String> conditionBox,
			JComboBox<String> conditionColBox) {
		this.session = session;
		this.networkBox = networkBox;
		this.conditionBox = conditionBox;
		this.conditionColBox = conditionColBox;
	}

	/**
	 * Finds the network whose NAME value in its own network row equals the text selected in
	 * networkBox. Every network is scanned, so with duplicate names the last one iterated wins.
	 * Returns null when the session holds no networks or none match, and callers pass that
	 * straight into view and table lookups.
	 */
	public CyNetwork getSelectedNetwork() {
		Set<CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		String netName = null;
		CyNetwork net = null;
		if (networks.size() > 0) {
			// The box is only read once at least one network exists, so an empty network set never
			// touches it.
			netName = networkBox.getSelectedItem().toString();
			for (CyNetwork n : networks) {
				if (n.getRow(n).get(CyNetwork.NAME, String.class).equals(netName)) {
					net = n;
				}
			}
		}
		return net;
	}

	/**
	 * Smallest non-null Double in the column across all rows. Because the search starts at
	 * positive infinity, an empty table or an all-null column returns Double.POSITIVE_INFINITY.
	 * For example, values 3.5, null and -1.2 give -1.2.
	 */
	static double getMin(CyTable table, String columnName) {
		List<CyRow> rows = table.getAllRows();
		System.out.println("column" + columnName);

		Double minNumber= Double.POSITIVE_INFINITY;
		for (CyRow row : rows) {
			// Rows with no value are skipped rather than counted as zero, so they never pull the
			// minimum down.
			Object rawValue = row.get(columnName, Double.class);
				if (rawValue==null)
					continue;
			Double value = ((Number)rawValue).doubleValue();
			
			if (value < minNumber){
				minNumber = value;
			}
		}
		return minNumber;
	}


	/**
	 * Integer counterpart of getMin; it returns Integer.MAX_VALUE when no row holds a value, and
	 * each continuous colour mapping on an Integer column takes its lower anchor from here.
	 */
	static int getIntMin(CyTable table, String columnName) {
		List<CyRow> rows = table.getAllRows();
		System.out.println("column" + columnName);

		int minNumber= Integer.MAX_VALUE;
		for (CyRow row : rows) {
			if (row.get(columnName, Integer.class) ==null)
				continue;
			Object rawValue = row.get(columnName, Integer.class);
				if (rawValue==null)
					continue;
			int value = ((Number)rawValue).intValue();
			
			if (value < minNumber){
				minNumber = value;
			}
		}
		return minNumber;
	}

	/**
	 * Largest non-null Double in the column. The running maximum starts at 0.0, so the result is
	 * never below zero: values -4 and -2 give 0.0, and an empty column also gives 0.0.
	 */
	static double getMax(CyTable table, String columnName) {
		List<CyRow> rows = table.getAllRows();

		Double maxNumber= 0.0;
		for (CyRow row : rows) {
			Object rawValue = row.get(columnName, Double.class);
				if (rawValue==null)
					continue;
			Double value = ((Number)rawValue).doubleValue();
			
			if (value > maxNumber){
				maxNumber = value;
			}
		}
		return maxNumber;
	}

	/**
	 * Integer counterpart of getMax; the starting value 0 means a column holding only negatives or
	 * nulls yields 0.
	 */
	static int getIntMax(CyTable table, String columnName) {
		List<CyRow> rows = table.getAllRows();

		int maxNumber= 0;
		for (CyRow row : rows) {
			if( row.get(columnName, Integer.class) !=null){
			Object rawValue = row.get(columnName, Integer.class);
				if (rawValue==null)
					continue;
			int value = ((Number)rawValue).intValue();
			
			if (value > maxNumber){
				maxNumber = value;
			}
		}}
		return maxNumber;
	}


	/**
	 * This function assists in updating a view. Using the given
	 * <code>view</code>, this method will apply the visual style that the
	 * visual mapping manager assigns to the given <code>view</code>.
	 * The <code>redoLayout</code> flag can be set to <code>YES</code> if the
	 * nodes of the view needs to be laid out again. The layout will be done
	 * using the given layout algorithm specified by
	 * <code>layoutAlgorName</code>. If <code>null</code> is passed in for
	 * <code>layoutAlgorName</code>, then the default layout algorithm will
	 * be used.
	 * <p>
	 * The flag <code>redoLayout</code> should be used only when <i>really</i>
	 * needed, especially for large networks, since doing layout is expensive.
	 * 
	 * @param view
	 *            Layout and visual style will be applied/updated to this view
	 * @param redoVS
	 *            Should the visual style be applied again to every visual
	 *            property on the given view.
	 * @param redoLayout
	 *            Should we do the layout again
	 * @param layoutAlgorName
	 *            The name of the layout algorithm. Pass in <code>null</code> if
	 *            you want to use the default layout algorithm
	 */
	public void updateView(CyNetworkView view, final RedoVisualStyle redoVS, RedoLayout redoLayout,
			String layoutAlgorName) {
		CyEventHelper eventHelper = session.getEventHelper();

		if (redoLayout == RedoLayout.YES) {
			CyLayoutAlgorithmManager alMan = session.getCyLayoutAlgorithmManager();
			CyLayoutAlgorithm algor = null;
			if (layoutAlgorName == null)
				algor = alMan.getDefaultLayout();
			else
				algor = alMan.getLayout(layoutAlgorName);
			// An unknown name, or a missing default layout, stops the call here before any layout
			// or style work runs.
			if (algor == null)
				throw new IllegalArgumentException("No such algorithm found '" + layoutAlgorName + "'.");

			// Lays out every node view with a freshly created default context; the final null
			// passes no attribute name to the layout.
			TaskIterator itr = algor.createTaskIterator(view, algor.createLayoutContext(),
					CyLayoutAlgorithm.ALL_NODE_VIEWS, null);

			// The synchronous manager runs the layout tasks on the calling thread, so node
			// positions are settled before the style is applied below.
			SynchronousTaskManager<?> synTaskMan = session.getCyServiceRegistrar()
					.getService(SynchronousTaskManager.class);
			synTaskMan.execute(itr);
		}

		if (redoVS == RedoVisualStyle.YES) {
			// Flush any pending events.
			eventHelper.flushPayloadEvents();
			if (view != null)
				session.getVisualMappingManager().getVisualStyle(view).apply(view);
		}

		// A null view skips style application and refresh, but pending events are still flushed.
		if (view != null)
			view.updateView();
		eventHelper.flushPayloadEvents();
	}

	public void setEdgeWidthToManual(double width) {
		// get the current network view
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		// Keeps the last view returned for the network; view stays null when the network has no
		// view, and updateView then only flushes events.
		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		// Edits the manager's current style rather than the style bound to the view found above.
		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		// The EDGE_WIDTH mapping is dropped so that the default gives every edge this width.
		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_WIDTH);
		vs.setDefaultValue(BasicVisualLexicon.EDGE_WIDTH, width);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);
	}

	/**
	 * Removes the edge colour, edge width, node width, node height and node fill mappings from the
	 * current style, which leaves their defaults in force. This method makes no updateView call
	 * itself, so the display reflects the removal only when a later call refreshes the view.
	 */
	public void clearAll() {
		// get the current network view
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);

		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_WIDTH);

		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_WIDTH);
		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_HEIGHT);

		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_FILL_COLOR);
	}

	/**
	 * Shows each edge's Transformation column text as its label through a passthrough mapping,
	 * replacing any edge-label mapping on the current style, and refreshes the selected network's
	 * view without a new layout.
	 */
	public void labelTransformationEdges() {
		// get the current network view
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();
		String attrName = "Transformation";

		PassthroughMapping pMapping = (PassthroughMapping) session.getPassthroughMappingService()
				.createVisualMappingFunction(attrName, String.class, BasicVisualLexicon.EDGE_LABEL);

		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_LABEL);
		vs.addVisualMappingFunction(pMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);

	}
	/**
	 * Same labelling for a given network instead of the selected one, followed by a grid layout
	 * through updateView; if no layout named grid is registered, updateView throws
	 * IllegalArgumentException before the style is applied.
	 */
	public void labelTransformationEdges(CyNetwork net) {
		// get the current network view
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(net);
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();
		String attrName = "Transformation";

		PassthroughMapping pMapping = (PassthroughMapping) session.getPassthroughMappingService()
				.createVisualMappingFunction(attrName, String.class, BasicVisualLexicon.EDGE_LABEL);

		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_LABEL);
		vs.addVisualMappingFunction(pMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.YES, "grid");

	}
	/**
	 * Labels the given network's edges with their Adduct column text and lays it out again in a
	 * grid, mirroring labelTransformationEdges(CyNetwork).
	 */
	public void labelAdductEdges(CyNetwork net) {
		// get the current network view
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(net);
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();
		String attrName = "Adduct";

		PassthroughMapping pMapping = (PassthroughMapping) session.getPassthroughMappingService()
				.createVisualMappingFunction(attrName, String.class, BasicVisualLexicon.EDGE_LABEL);

		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_LABEL);
		vs.addVisualMappingFunction(pMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.YES, "grid");
	}
	/**
	 * Adduct labels for the selected network, keeping the existing node positions.
	 */
	public void labelAdductEdges() {
		// get the current network view
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();
		String attrName = "Adduct";

		PassthroughMapping pMapping = (PassthroughMapping) session.getPassthroughMappingService()
				.createVisualMappingFunction(attrName, String.class, BasicVisualLexicon.EDGE_LABEL);

		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_LABEL);
		vs.addVisualMappingFunction(pMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);
	}

	/**
	 * Scales edge width linearly with the correlation column, from width 1 at the smallest value
	 * to 40 at the largest. For example, with a minimum of 0.2 and a maximum of 1.0, an edge with
	 * 0.6 gets 1 + 39 × 0.5 = 20.5.
	 */
	public void setEdgeWidthToCorrelation() {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		ContinuousMapping widthMapping = (ContinuousMapping) session.getContinuousMappingService()
				.createVisualMappingFunction("correlation", Double.class, BasicVisualLexicon.EDGE_WIDTH);

		/* first point */
		Double mval1 = getMin(getSelectedNetwork().getDefaultEdgeTable(), "correlation");
		// Lesser, equal and greater values are identical, so any value below the minimum anchor
		// stays at width 1 and any value above the maximum stays at 40.
		BoundaryRangeValues<Double> mrv1 = new BoundaryRangeValues<Double>(1.0, 1.0, 1.0);

		/* second point */
		Double mval2 = getMax(getSelectedNetwork().getDefaultEdgeTable(), "correlation");
		BoundaryRangeValues<Double> mrv2 = new BoundaryRangeValues<Double>(40.0, 40.0, 40.0);

		widthMapping.addPoint(mval1, mrv1);
		widthMapping.addPoint(mval2, mrv2);
		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_WIDTH);
		vs.addVisualMappingFunction(widthMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);

	}

	/**
	 * Paints edges whose interaction column is exactly "backbone" red; other interaction values
	 * have no map entry and fall back to the style's default edge colour.
	 */
	public void setEdgeColorForBackbone() {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		// This refresh runs before the mapping is built, so it shows the style as it stood; the
		// second updateView shows the new colouring.
		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);

		DiscreteMapping backBoneMapping = (DiscreteMapping) session.getDiscreteMappingService()
				.createVisualMappingFunction("interaction", String.class, BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);

		backBoneMapping.putMapValue("backbone", Color.RED);
		// delete the old mapping (from the visual style)
		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);
		// add our new mapping
		vs.addVisualMappingFunction(backBoneMapping);
		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);
	}

	/**
	 * Colours edges by correlation from green at the column minimum to orange at its maximum, with
	 * the continuous mapping interpolating the colours between them.
	 */
	public void setEdgeColorToCorrelation() {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		ContinuousMapping edgeColorMapping = (ContinuousMapping) session.getContinuousMappingService()
				.createVisualMappingFunction("correlation", Double.class, BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);

		/* first point */
		Double val1 = getMin(getSelectedNetwork().getDefaultEdgeTable(), "correlation");
		BoundaryRangeValues<Paint> brv1 = new BoundaryRangeValues<Paint>(Color.GREEN, Color.GREEN, Color.GREEN);

		/* second point */
		Double val2 = getMax(getSelectedNetwork().getDefaultEdgeTable(), "correlation");
		BoundaryRangeValues<Paint> brv2 = new BoundaryRangeValues<Paint>(Color.ORANGE, Color.ORANGE, Color.ORANGE);

		edgeColorMapping.addPoint(val1, brv1);
		edgeColorMapping.addPoint(val2, brv2);

		// delete the old mapping (from the visual style)
		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);
		// add our new mapping
		vs.addVisualMappingFunction(edgeColorMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);

	}

	/**
	 * Same two-point colour scheme keyed on TransMass, magenta at the minimum and cyan at the
	 * maximum. Since getMax never returns less than 0, an all-negative TransMass column puts the
	 * upper anchor at 0.
	 */
	public void setEdgeColorToTransformations() {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		ContinuousMapping edgeColorMapping = (ContinuousMapping) session.getContinuousMappingService()
				.createVisualMappingFunction("TransMass", Double.class, BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);

		/* first point */
		Double val1 = getMin(getSelectedNetwork().getDefaultEdgeTable(), "TransMass");
		BoundaryRangeValues<Paint> brv1 = new BoundaryRangeValues<Paint>(Color.MAGENTA, Color.MAGENTA, Color.MAGENTA);

		/* second point */
		Double val2 = getMax(getSelectedNetwork().getDefaultEdgeTable(), "TransMass");

		BoundaryRangeValues<Paint> brv2 = new BoundaryRangeValues<Paint>(Color.CYAN, Color.CYAN, Color.CYAN);

		edgeColorMapping.addPoint(val1, brv1);
		edgeColorMapping.addPoint(val2, brv2);

		// delete the old mapping (from the visual style)
		vs.removeVisualMappingFunction(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);
		// add our new mapping
		vs.addVisualMappingFunction(edgeColorMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);

	}

	/**
	 * Sizes nodes by the intensity column chosen in conditionBox: width runs from 70 to 150 and
	 * height from 15 to 100 between the column minimum and maximum. For example, with min 2 and
	 * max 10, an intensity of 6 gives width 110 and height 57.5. Also sets label defaults and adds
	 * a name-to-label passthrough.
	 */
	public void setNodeSizeToIntensity() {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		// Looks up the selected network before the empty-box check below, so a matching network is
		// needed even when the method then returns early.
		System.out.println(getSelectedNetwork().getRow(getSelectedNetwork()).get(CyNetwork.NAME, String.class)
				+ " views size is: " + views.size());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		// With no condition columns loaded there is nothing to size by, so the style is left
		// unchanged.
		if (conditionBox.getItemCount() == 0)
			return;

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		vs.setDefaultValue(BasicVisualLexicon.NODE_LABEL_COLOR, Color.black);
		// On Cytoscape's 0 to 255 transparency scale, 100 leaves node fills partly see-through.
		vs.setDefaultValue(BasicVisualLexicon.NODE_TRANSPARENCY, 100);

		vs.setDefaultValue(BasicVisualLexicon.NODE_LABEL_FONT_FACE, new Font("Arial", Font.BOLD, 16));

		vs.setDefaultValue(BasicVisualLexicon.NODE_LABEL_WIDTH, new Double(70));

		String attrName = CyNetwork.NAME;

		PassthroughMapping pMapping = (PassthroughMapping) session.getPassthroughMappingService()
				.createVisualMappingFunction(attrName, String.class, BasicVisualLexicon.NODE_LABEL);

		vs.addVisualMappingFunction(pMapping);

		String column = conditionBox.getSelectedItem().toString();
		ContinuousMapping intensityWidthMapping = (ContinuousMapping) session.getContinuousMappingService()
				.createVisualMappingFunction(column, Double.class, BasicVisualLexicon.NODE_WIDTH);

		/* first point */
		Double mval1 = getMin(getSelectedNetwork().getDefaultNodeTable(), column);
		BoundaryRangeValues<Double> mrv1 = new BoundaryRangeValues<Double>(70.0, 70.0, 70.0);

		/* second point */
		Double mval2 = getMax(getSelectedNetwork().getDefaultNodeTable(), column);
		BoundaryRangeValues<Double> mrv2 = new BoundaryRangeValues<Double>(150.0, 150.0, 150.0);

		intensityWidthMapping.addPoint(mval1, mrv1);
		intensityWidthMapping.addPoint(mval2, mrv2);
		ContinuousMapping intensityHeightMapping = (ContinuousMapping) session.getContinuousMappingService()
				.createVisualMappingFunction(column, Double.class, BasicVisualLexicon.NODE_HEIGHT);

		/* first point */
		BoundaryRangeValues<Double> mrvHeight1 = new BoundaryRangeValues<Double>(15.0, 15.0, 15.0);

		/* second point */
		BoundaryRangeValues<Double> mrvHeight2 = new BoundaryRangeValues<Double>(100.0, 100.0, 100.0);

		// Height reuses the width mapping's two data anchors, so both dimensions grow over the
		// same intensity range.
		intensityHeightMapping.addPoint(mval1, mrvHeight1);
		intensityHeightMapping.addPoint(mval2, mrvHeight2);

		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_WIDTH);
		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_HEIGHT);

		vs.addVisualMappingFunction(intensityWidthMapping);
		vs.addVisualMappingFunction(intensityHeightMapping);

		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);

	}

	/**
	 * Fills nodes from blue at the minimum of the column chosen in conditionColBox to red at its
	 * maximum. It also sets round rectangles as the default shape and labels nodes with their
	 * names, replacing any fill-colour mapping.
	 */
	public void setNodeColorToIntensity() {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(getSelectedNetwork());
		System.out.println("network views size is: " + views.size());
		// Returns before touching the style when no colour column is available.
		if (conditionColBox.getItemCount() == 0)
			return;
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		vs.setDefaultValue(BasicVisualLexicon.NODE_SHAPE, NodeShapeVisualProperty.ROUND_RECTANGLE);

		String attrName = CyNetwork.NAME;

		PassthroughMapping pMapping = (PassthroughMapping) session.getPassthroughMappingService()
				.createVisualMappingFunction(attrName, String.class, BasicVisualLexicon.NODE_LABEL);

		vs.addVisualMappingFunction(pMapping);

		String column = conditionColBox.getSelectedItem().toString();
		ContinuousMapping intensityMapping = (ContinuousMapping) session.getContinuousMappingService()
				.createVisualMappingFunction(column, Double.class, BasicVisualLexicon.NODE_FILL_COLOR);

		/* first point */
		Double mval1 = getMin(getSelectedNetwork().getDefaultNodeTable(), column);
		BoundaryRangeValues<Paint> mrv1 = new BoundaryRangeValues<Paint>(Color.blue, Color.blue, Color.blue);

		/* second point */
		Double mval2 = getMax(getSelectedNetwork().getDefaultNodeTable(), column);
		System.out.println("mval1 = " + mval1 + "mval2 = " + mval2);
		BoundaryRangeValues<Paint> mrv2 = new BoundaryRangeValues<Paint>(Color.red, Color.red, Color.red);

		intensityMapping.addPoint(mval1, mrv1);
		intensityMapping.addPoint(mval2, mrv2);

		// delete the old mapping (from the visual style)
		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_FILL_COLOR);
		// add our new mapping
		vs.addVisualMappingFunction(intensityMapping);
		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);
	}

	/**
	 * Colours the given network's nodes by the integer Class column, from blue at its smallest
	 * value to red at its largest. The int helpers supply the anchors, so the points match the
	 * mapping's Integer key type.
	 */
	public void setNodeColourToGraphlet( CyNetwork network) {
		Collection<CyNetworkView> views = session.getNetworkViewManager().getNetworkViews(network);
		System.out.println("network views size is: " + views.size());
		CyNetworkView view = null;

		for (CyNetworkView viewTemp : views) {
			view = viewTemp;
		}

		VisualStyle vs = session.getVisualMappingManager().getCurrentVisualStyle();

		vs.setDefaultValue(BasicVisualLexicon.NODE_SHAPE, NodeShapeVisualProperty.ROUND_RECTANGLE);

		String column = "Class";
		@SuppressWarnings("unchecked")
		ContinuousMapping<Integer, Paint> intensityMapping = (ContinuousMapping<Integer, Paint>) session.getContinuousMappingService()
				.createVisualMappingFunction(column, Integer.class, BasicVisualLexicon.NODE_FILL_COLOR);

		/* first and second point */
		int mval1 = getIntMin(network.getDefaultNodeTable(), column);
		int mval2 = getIntMax(network.getDefaultNodeTable(), column);

		BoundaryRangeValues<Paint> mrv1 = new BoundaryRangeValues<Paint>(Color.blue, Color.blue, Color.blue);

		BoundaryRangeValues<Paint> mrv2 = new BoundaryRangeValues<Paint>(Color.red, Color.red, Color.red);
		System.out.println("mval1 = " + mval1 + "mval2 = " + mval2);

		intensityMapping.addPoint(mval1, mrv1);
		intensityMapping.addPoint(mval2, mrv2);

		// delete the old mapping (from the visual style)
		vs.removeVisualMappingFunction(BasicVisualLexicon.NODE_FILL_COLOR);
		// add our new mapping
		vs.addVisualMappingFunction(intensityMapping);
		updateView(view, RedoVisualStyle.YES, RedoLayout.NO, null);
	}

}
