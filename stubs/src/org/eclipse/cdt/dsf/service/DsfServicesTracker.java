// Stand-in for the host (Eclipse IDE / CDT), see README: finds the services of a session by the name they registered under (the class name); no OSGi here.
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

public class DsfServicesTracker {
	private final String fSessionId;

	public DsfServicesTracker(BundleContext bundleContext, String sessionId) { fSessionId = sessionId; }

	public <V> V getService(Class<V> serviceClass) {
		DsfSession session = DsfSession.getSession(fSessionId);
		Object service = session == null ? null : session.getService(serviceClass.getName());
		return serviceClass.isInstance(service) ? serviceClass.cast(service) : null;
	}

	/**
	 * Does nothing in this stub; CDT releases the service references it obtained.
	 */
	public void dispose() {}
}
