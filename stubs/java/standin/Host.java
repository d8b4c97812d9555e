// Stand-in host for this project: one of each Cytoscape service the app asks for, working without
// or within an OSGi framework; written from the app's callers, not Cytoscape's code.
package standin;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.task.edit.MapTableToNetworkTablesTaskFactory;
import org.cytoscape.util.swing.FileChooserFilter;
import org.cytoscape.util.swing.FileUtil;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.SynchronousTaskManager;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;
import org.cytoscape.work.TaskMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * The host's services, one instance each. Without a framework the registrar answers from these;
 * after register(bc) it answers from the framework's registry.
 */
public class Host {

	public final CyNetworkFactory networkFactory = Network::new;
	public final CyNetworkManager networkManager = new CyNetworkManager() {
		final Set<CyNetwork> networks = new LinkedHashSet<CyNetwork>();

		public void addNetwork(CyNetwork network) {
			networks.add(network);
		}

		public Set<CyNetwork> getNetworkSet() {
			return new LinkedHashSet<CyNetwork>(networks);
		}
	};
	/**
	 * The pub and mutable arguments are ignored, so no table made here is ever private or
	 * immutable, whereas Cytoscape's factory honours both flags.
	 */
	public final CyTableFactory tableFactory = (title, primaryKey, type, pub, mutable) -> new Table(title, primaryKey, type);
	public final CyTableManager tableManager = new CyTableManager() {
		final Map<Long, CyTable> tables = new LinkedHashMap<Long, CyTable>();

		public void addTable(CyTable table) {
			tables.put(table.getSUID(), table);
		}

		// includePrivate is ignored and every added table is returned; Cytoscape's manager leaves
		// private tables out when it is false.
		public Set<CyTable> getAllTables(boolean includePrivate) {
			return new LinkedHashSet<CyTable>(tables.values());
		}

		public CyTable getTable(long suid) {
			return tables.get(suid);
		}

		public void deleteTable(long suid) {
			tables.remove(suid);
		}
	};
	public final CyNetworkViewFactory viewFactory = network -> new CyNetworkView() {
		public CyNetwork getModel() {
			return network;
		}

		// Nothing is redrawn here, whereas Cytoscape's updateView repaints the view.
		public void updateView() {
		}
	};
	public final CyNetworkViewManager viewManager = new CyNetworkViewManager() {
		final List<CyNetworkView> views = new ArrayList<CyNetworkView>();

		public void addNetworkView(CyNetworkView view) {
			views.add(view);
		}

		public Collection<CyNetworkView> getNetworkViews(CyNetwork network) {
			List<CyNetworkView> found = new ArrayList<CyNetworkView>();
			for (CyNetworkView view : views)
				if (view.getModel() == network)
					found.add(view);
			return found;
		}
	};
	/** The one style of every view. */
	public final Style style = new Style();
	public final VisualMappingManager visualMappingManager = new VisualMappingManager() {
		public VisualStyle getCurrentVisualStyle() {
			return style;
		}

		// Every view gets the one shared style, whereas Cytoscape returns the style that was set
		// for that view.
		public VisualStyle getVisualStyle(CyNetworkView view) {
			return style;
		}
	};
	public final VisualStyleFactory visualStyleFactory = new VisualStyleFactory() {
	};
	public final VisualMappingFunctionFactory continuousFactory = new Mapping.Factory("continuous");
	public final VisualMappingFunctionFactory discreteFactory = new Mapping.Factory("discrete");
	public final VisualMappingFunctionFactory passthroughFactory = new Mapping.Factory("passthrough");
	/** Offers "force-directed" (the default) and "grid"; their tasks leave the view as it is, as nothing is drawn. */
	public final CyLayoutAlgorithmManager layoutManager = new CyLayoutAlgorithmManager() {
		public CyLayoutAlgorithm getDefaultLayout() {
			return getLayout("force-directed");
		}

		public CyLayoutAlgorithm getLayout(String name) {
			if (!name.equals("force-directed") && !name.equals("grid"))
				return null;
			return new CyLayoutAlgorithm() {
				public String getName() {
					return name;
				}

				public Object createLayoutContext() {
					return new Object();
				}

				public TaskIterator createTaskIterator(CyNetworkView view, Object context, Set<View<CyNode>> nodeViews,
						String attribute) {
					return new TaskIterator(monitor -> {
					});
				}
			};
		}
	};
	/** Runs each task in turn before execute returns; serves as TaskManager and SynchronousTaskManager. */
	public final SynchronousTaskManager<Object> taskManager = new SynchronousTaskManager<Object>() {
		public void execute(TaskIterator iterator) {
			// This monitor drops progress and status messages, which Cytoscape's task managers
			// show to the user.
			TaskMonitor monitor = new TaskMonitor() {
			};
			for (Task task : iterator) {
				try {
					task.run(monitor);
				} catch (Exception e) {
					throw new IllegalStateException("task failed", e);
				}
			}
		}
	};
	/**
	 * This helper does nothing, whereas Cytoscape's event helper delivers queued events to their
	 * listeners; row-set events reach listeners here through fireRowsSet.
	 */
	public final CyEventHelper eventHelper = () -> {
	};
	public final FileUtil fileUtil = (Component parent, String title, int loadSave, Collection<FileChooserFilter> filters) -> {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		for (FileChooserFilter filter : filters)
			chooser.addChoosableFileFilter(filter);
		int answer = loadSave == FileUtil.LOAD ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	};
	/** The desktop's frame, made on first use so that a Host works without a display. */
	public final CySwingApplication swingApplication = new CySwingApplication() {
		JFrame frame;

		public synchronized JFrame getJFrame() {
			if (frame == null)
				frame = new JFrame("Cytoscape stand-in");
			return frame;
		}
	};
	public final CyApplicationManager applicationManager = new CyApplicationManager() {
	};
	public final MapTableToNetworkTablesTaskFactory mapTableFactory = new MapTableToNetworkTablesTaskFactory() {
	};
	public final CyServiceRegistrar registrar = new Registrar();

	private record Entry(Class<?> type, Object service, Hashtable<String, Object> props) {
	}

	private final List<Entry> services = new ArrayList<Entry>();
	private BundleContext context;

	public Host() {
		add(CyNetworkFactory.class, networkFactory, null);
		add(CyNetworkManager.class, networkManager, null);
		add(CyTableFactory.class, tableFactory, null);
		add(CyTableManager.class, tableManager, null);
		add(CyNetworkViewFactory.class, viewFactory, null);
		add(CyNetworkViewManager.class, viewManager, null);
		add(VisualMappingManager.class, visualMappingManager, null);
		add(VisualStyleFactory.class, visualStyleFactory, null);
		add(VisualMappingFunctionFactory.class, continuousFactory, "continuous");
		add(VisualMappingFunctionFactory.class, discreteFactory, "discrete");
		add(VisualMappingFunctionFactory.class, passthroughFactory, "passthrough");
		add(CyLayoutAlgorithmManager.class, layoutManager, null);
		add(TaskManager.class, taskManager, null);
		add(SynchronousTaskManager.class, taskManager, null);
		add(CyEventHelper.class, eventHelper, null);
		add(FileUtil.class, fileUtil, null);
		add(CySwingApplication.class, swingApplication, null);
		add(CyApplicationManager.class, applicationManager, null);
		add(MapTableToNetworkTablesTaskFactory.class, mapTableFactory, null);
		add(CyServiceRegistrar.class, registrar, null);
	}

	private void add(Class<?> type, Object service, String mappingType) {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		if (mappingType != null)
			props.put("mapping.type", mappingType);
		services.add(new Entry(type, service, props));
	}

	/** Registers every service on the framework under its interface; the registrar then answers from the framework. */
	public synchronized void register(BundleContext bc) {
		context = bc;
		for (Entry entry : services)
			bc.registerService(entry.type().getName(), entry.service(), entry.props());
	}

	/** The listeners registered through the registrar, and in the framework once there is one. */
	public synchronized List<RowsSetListener> rowsSetListeners() {
		Set<RowsSetListener> listeners = new LinkedHashSet<RowsSetListener>();
		for (Entry entry : services)
			if (entry.type() == RowsSetListener.class)
				listeners.add((RowsSetListener) entry.service());
		if (context != null) {
			try {
				for (ServiceReference<RowsSetListener> ref : context.getServiceReferences(RowsSetListener.class, null))
					listeners.add(context.getService(ref));
			} catch (InvalidSyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
		return new ArrayList<RowsSetListener>(listeners);
	}

	/** Tells the RowsSetListeners that one cell of the table was set. */
	public void fireRowsSet(CyTable table, CyRow row, String column, Object value) {
		// Cytoscape gathers row changes and delivers them later as a batched event through its
		// event helper; here each call builds a one-record event and hands it to every listener at
		// once, on the calling thread.
		RowsSetEvent event = new RowsSetEvent(table, List.of(new RowSetRecord(row, column, value)));
		for (RowsSetListener listener : rowsSetListeners())
			listener.handleEvent(event);
	}

	private final class Registrar implements CyServiceRegistrar {

		public <S> S getService(Class<S> type) {
			synchronized (Host.this) {
				if (context != null) {
					ServiceReference<S> ref = context.getServiceReference(type);
					return ref == null ? null : context.getService(ref);
				}
				for (Entry entry : services)
					if (entry.type() == type)
						return type.cast(entry.service());
				return null;
			}
		}

		public void registerService(Object service, Class<?> type, Properties props) {
			synchronized (Host.this) {
				Hashtable<String, Object> properties = new Hashtable<String, Object>();
				for (Object key : props.keySet())
					properties.put(key.toString(), props.get(key));
				services.add(new Entry(type, service, properties));
				if (context != null)
					context.registerService(type.getName(), service, properties);
			}
		}
	}
}
