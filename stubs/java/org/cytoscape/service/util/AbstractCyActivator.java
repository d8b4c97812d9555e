// Stand-in for the Cytoscape 3 API type AbstractCyActivator: written from this app's callers, not Cytoscape's code.
package org.cytoscape.service.util;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/** An app's bundle activator, getting and registering services on the OSGi framework. */
public abstract class AbstractCyActivator implements BundleActivator {

	public abstract void start(BundleContext bc) throws Exception;

	/** The framework unregisters the bundle's services itself. */
	public void stop(BundleContext bc) {
	}

	protected <S> S getService(BundleContext bc, Class<S> type) {
		ServiceReference<S> ref = bc.getServiceReference(type);
		if (ref == null)
			throw new IllegalStateException("no service " + type.getName());
		return bc.getService(ref);
	}

	/** The service whose properties match an OSGi filter such as "(mapping.type=continuous)". */
	protected <S> S getService(BundleContext bc, Class<S> type, String filter) {
		Collection<ServiceReference<S>> refs;
		try {
			refs = bc.getServiceReferences(type, filter);
		} catch (InvalidSyntaxException e) {
			throw new IllegalArgumentException(e);
		}
		if (refs.isEmpty())
			throw new IllegalStateException("no service " + type.getName() + " " + filter);
		return bc.getService(refs.iterator().next());
	}

	protected void registerService(BundleContext bc, Object service, Class<?> type, Properties props) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		for (Object key : props.keySet())
			properties.put(key.toString(), props.get(key));
		bc.registerService(type.getName(), service, properties);
	}
}
