// Stand-in for the Cytoscape 3 API type CyServiceRegistrar: written from this app's callers, not Cytoscape's code.
package org.cytoscape.service.util;

import java.util.Properties;

public interface CyServiceRegistrar {

	<S> S getService(Class<S> type);

	void registerService(Object service, Class<?> type, Properties props);
}
