// Stand-in for the host (Eclipse IDE / CDT), see README: base of the session services: registers itself in the session under the given names and its class name.
package org.eclipse.cdt.dsf.service;

import java.util.Arrays;
import java.util.Dictionary;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.osgi.framework.BundleContext;

public abstract class AbstractDsfService implements IDsfService {
	private final DsfSession fSession;
	private final DsfServicesTracker fTracker;

	public AbstractDsfService(DsfSession session) {
		fSession = session;
		fTracker = new DsfServicesTracker(null, session.getId());
	}

	public DsfExecutor getExecutor() { return fSession.getExecutor(); }
	public DsfSession getSession() { return fSession; }
	public void initialize(RequestMonitor rm) { rm.done(); }

	public void shutdown(RequestMonitor rm) {
		fTracker.dispose();
		rm.done();
	}

	protected DsfServicesTracker getServicesTracker() { return fTracker; }

	/**
	 * The properties are ignored in this stub; CDT passes them, with the session id, to OSGi.
	 */
	protected void register(String[] classes, Dictionary<String, ?> properties) {
		String[] names = Arrays.copyOf(classes, classes.length + 1);
		names[classes.length] = getClass().getName();
		fSession.registerService(names, this);
	}

	protected void unregister() { fSession.unregisterService(this); }
	protected abstract BundleContext getBundleContext();
}
