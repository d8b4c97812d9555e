/*
 * Builds one MetaNetterSession when the bundle starts, fills it with the host's services fetched
 * through AbstractCyActivator.getService, and only then creates a MetaNetterPanel on that session
 * and registers it as a CytoPanelComponent. The order matters: the panel is constructed from a
 * session whose services are already set, and registering it under CytoPanelComponent is how the
 * host finds and docks it.
 */
package org.cytoscape.MetaNetter_2.internal;

import java.util.Properties;

import org.cytoscape.MetaNetter_2.gui.MetaNetterPanel;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.service.util.AbstractCyActivator;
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

/**
 * Starts the app: gives a new session the host's services and docks its panel.
 */
public class CyActivator extends AbstractCyActivator {

	@Override
	public void start(BundleContext bc) {
		// One session per bundle start; every setter below fills this same object, and the panel
		// is its only consumer here.
		MetaNetterSession s = new MetaNetterSession();
		s.setBundleContext(bc);
		s.setAppManager(getService(bc, CyApplicationManager.class));
		s.setCySwingApplication(getService(bc, CySwingApplication.class));
		s.setFileUtil(getService(bc, FileUtil.class));
		s.setTableFactory(getService(bc, CyTableFactory.class));
		s.setMapTableTaskFactory(getService(bc, MapTableToNetworkTablesTaskFactory.class));
		s.setTableManager(getService(bc, CyTableManager.class));
		s.setTaskManager(getService(bc, TaskManager.class));
		s.setNetworkManager(getService(bc, CyNetworkManager.class));
		s.setNetworkFactory(getService(bc, CyNetworkFactory.class));
		s.setNetworkViewFactory(getService(bc, CyNetworkViewFactory.class));
		s.setEventHelper(getService(bc, CyEventHelper.class));
		s.setNetworkViewManager(getService(bc, CyNetworkViewManager.class));
		s.setVisualMappingManager(getService(bc, VisualMappingManager.class));
		s.setVisualStyleFactory(getService(bc, VisualStyleFactory.class));
		// These three services share one interface, VisualMappingFunctionFactory, so the OSGi
		// filter on the mapping.type property decides which of continuous, discrete or passthrough
		// each setter receives.
		s.setContinuousMappingService(getService(bc, VisualMappingFunctionFactory.class, "(mapping.type=continuous)"));
		s.setDiscreteMappingService(getService(bc, VisualMappingFunctionFactory.class, "(mapping.type=discrete)"));
		s.setPassthroughMappingService(getService(bc, VisualMappingFunctionFactory.class, "(mapping.type=passthrough)"));
		s.setCyLayoutAlgorithmManager(getService(bc, CyLayoutAlgorithmManager.class));
		s.setCyServiceRegistrar(getService(bc, CyServiceRegistrar.class));

		// The service is registered with empty properties; the integration tests look it up by the
		// CytoPanelComponent interface alone.
		registerService(bc, new MetaNetterPanel(s), CytoPanelComponent.class, new Properties());
	}
}
