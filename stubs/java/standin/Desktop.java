// Stand-in for the Cytoscape desktop, for this project: it starts the app's bundle in Apache Felix
// as Cytoscape would, docks the app's WEST panel and offers a plain table browser. Not Cytoscape's code.
package standin;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.felix.framework.FrameworkFactory;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class Desktop {

	/** The stand-in Cytoscape API packages, exported by the system bundle to the app's bundle. */
	static final String API_PACKAGES = "org.cytoscape.application,org.cytoscape.application.swing,"
			+ "org.cytoscape.event,org.cytoscape.model,org.cytoscape.model.events,org.cytoscape.service.util,"
			+ "org.cytoscape.task.edit,org.cytoscape.util.swing,org.cytoscape.view.layout,org.cytoscape.view.model,"
			+ "org.cytoscape.view.presentation.property,org.cytoscape.view.presentation.property.values,"
			+ "org.cytoscape.view.vizmap,org.cytoscape.view.vizmap.mappings,org.cytoscape.work";

	/** Runs the bundle jar given as the first argument, by default the one the build made. */
	public static void main(String[] args) throws Exception {
		File bundleJar = new File(args.length > 0 ? args[0] : "target/MetaNetter_2-2.0.0.jar");
		Host host = new Host();
		Framework framework = startFramework(host, bundleJar);
		SwingUtilities.invokeLater(() -> show(host, framework.getBundleContext()));
	}

	/**
	 * Starts Felix with the host's services registered and the MetExplore stand-in server running
	 * (unless the system property metexplore.api names a server), then installs and starts the bundle.
	 */
	public static Framework startFramework(Host host, File bundleJar) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, API_PACKAGES);
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		BundleContext bc = framework.getBundleContext();
		host.register(bc);
		if (System.getProperty("metexplore.api") == null)
			System.setProperty("metexplore.api", MetExploreServer.start());
		Bundle bundle = bc.installBundle(bundleJar.getAbsoluteFile().toURI().toString());
		bundle.start();
		return framework;
	}

	/** Shows the host's frame: the WEST panels docked on the left, the table browser in the centre. */
	static void show(Host host, BundleContext bc) {
		JTabbedPane west = new JTabbedPane();
		try {
			bc.addServiceListener(event -> {
				if (event.getType() == ServiceEvent.REGISTERED)
					SwingUtilities.invokeLater(() -> dock(west, bc.getService(event.getServiceReference())));
			}, "(objectClass=" + CytoPanelComponent.class.getName() + ")");
			for (ServiceReference<CytoPanelComponent> ref : bc.getServiceReferences(CytoPanelComponent.class, null))
				dock(west, bc.getService(ref));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		JFrame frame = host.swingApplication.getJFrame();
		frame.add(west, BorderLayout.WEST);
		frame.add(new Browser(host, frame), BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1400, 850);
		frame.setVisible(true);
	}

	static void dock(JTabbedPane west, Object service) {
		CytoPanelComponent panel = (CytoPanelComponent) service;
		if (panel.getCytoPanelName() == CytoPanelName.WEST)
			west.addTab(panel.getTitle(), panel.getIcon(), panel.getComponent());
	}

	/** One entry of the browser's list: a network or a table of the table manager. */
	record Item(String label, CyNetwork network, CyTable table) {
		public String toString() {
			return label;
		}
	}

	/** The networks and the tables on the left, the chosen one's tables on the right. */
	static final class Browser extends JSplitPane {
		final Host host;
		final DefaultListModel<Item> items = new DefaultListModel<Item>();
		final JList<Item> list = new JList<Item>(items);
		final JPanel shown = new JPanel(new BorderLayout());

		Browser(Host host, JFrame frame) {
			this.host = host;
			JButton refresh = new JButton("Refresh");
			refresh.addActionListener(e -> {
				refreshList();
				showItem(list.getSelectedValue());
			});
			list.addListSelectionListener(e -> {
				if (!e.getValueIsAdjusting())
					showItem(list.getSelectedValue());
			});
			list.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					refreshList();
				}
			});
			frame.addWindowFocusListener(new WindowAdapter() {
				public void windowGainedFocus(WindowEvent e) {
					refreshList();
				}
			});
			JPanel left = new JPanel(new BorderLayout());
			left.add(new JScrollPane(list), BorderLayout.CENTER);
			left.add(refresh, BorderLayout.SOUTH);
			setLeftComponent(left);
			setRightComponent(shown);
			setDividerLocation(220);
		}

		/** Rebuilds the list, keeping the chosen entry chosen when it is still there. */
		void refreshList() {
			List<Item> now = new ArrayList<Item>();
			for (CyNetwork net : host.networkManager.getNetworkSet())
				now.add(new Item("Network: " + net.getRow(net).get(CyNetwork.NAME, String.class), net, null));
			for (CyTable table : host.tableManager.getAllTables(true))
				now.add(new Item("Table: " + table.getTitle(), null, table));
			if (now.equals(Collections.list(items.elements())))
				return;
			Item chosen = list.getSelectedValue();
			items.clear();
			items.addAll(now);
			if (chosen != null)
				list.setSelectedValue(chosen, true);
		}

		void showItem(Item item) {
			shown.removeAll();
			if (item != null && item.network() != null) {
				JTabbedPane tabs = new JTabbedPane();
				tabs.addTab("Node Table", new JScrollPane(new JTable(new Model(host, item.network().getDefaultNodeTable()))));
				tabs.addTab("Edge Table", new JScrollPane(new JTable(new Model(host, item.network().getDefaultEdgeTable()))));
				shown.add(tabs, BorderLayout.CENTER);
			} else if (item != null) {
				shown.add(new JScrollPane(new JTable(new Model(host, item.table()))), BorderLayout.CENTER);
			}
			shown.revalidate();
			shown.repaint();
		}
	}

	/** A CyTable's rows and columns as they were when shown; an edit is set in the row and told to the listeners. */
	static final class Model extends AbstractTableModel {
		final Host host;
		final CyTable table;
		final List<CyColumn> columns;
		final List<CyRow> rows;

		Model(Host host, CyTable table) {
			this.host = host;
			this.table = table;
			this.columns = new ArrayList<CyColumn>(table.getColumns());
			this.rows = table.getAllRows();
		}

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columns.size();
		}

		public String getColumnName(int column) {
			return columns.get(column).getName();
		}

		/** Ticks for Boolean columns; other values shown in full and edited as text. */
		public Class<?> getColumnClass(int column) {
			return columns.get(column).getType() == Boolean.class ? Boolean.class : String.class;
		}

		public Object getValueAt(int row, int column) {
			return rows.get(row).getAllValues().get(getColumnName(column));
		}

		public boolean isCellEditable(int row, int column) {
			return !getColumnName(column).equals(table.getPrimaryKey().getName());
		}

		public void setValueAt(Object value, int row, int column) {
			String name = getColumnName(column);
			try {
				Object typed = parse(value, columns.get(column).getType());
				rows.get(row).set(name, typed);
				host.fireRowsSet(table, rows.get(row), name, typed);
			} catch (IllegalArgumentException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Not set", JOptionPane.ERROR_MESSAGE);
			}
			fireTableRowsUpdated(row, row);
		}
	}

	/** The value in the column's type; empty text clears the cell. */
	static Object parse(Object value, Class<?> type) {
		if (value == null || type.isInstance(value))
			return value;
		String text = value.toString().trim();
		if (text.isEmpty())
			return null;
		if (type == Double.class)
			return Double.valueOf(text);
		if (type == Integer.class)
			return Integer.valueOf(text);
		if (type == Long.class)
			return Long.valueOf(text);
		if (type == Boolean.class)
			return Boolean.valueOf(text);
		return text;
	}
}
