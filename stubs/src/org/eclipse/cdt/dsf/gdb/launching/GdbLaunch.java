// Stand-in for the host (Eclipse IDE / CDT), see README: a launch owning a DSF session (single-thread executor) and its services factory; terminating ends the session.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunch extends Launch {
	private DefaultDsfExecutor fExecutor;
	private DsfSession fSession;
	private IDsfDebugServicesFactory fServiceFactory;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) { super(launchConfiguration, mode, locator); }

	public void initialize() {
		fExecutor = new DefaultDsfExecutor(GdbLaunchDelegate.GDB_DEBUG_MODEL_ID);
		fSession = DsfSession.startSession(fExecutor, GdbLaunchDelegate.GDB_DEBUG_MODEL_ID);
	}

	public DsfSession getSession() { return fSession; }
	public IDsfDebugServicesFactory getServiceFactory() { return fServiceFactory; }
	public void setServiceFactory(IDsfDebugServicesFactory factory) { fServiceFactory = factory; }

	/** Shuts the services down (the backend kills gdb) and ends the session, in the calling thread. */
	public void shutdownSession(RequestMonitor rm) {
		if (fSession != null && fSession.isActive()) {
			DsfSession.endSession(fSession);
			fExecutor.shutdown();
		}
		rm.done();
	}

	@Override
	public void terminate() throws DebugException {
		shutdownSession(new ImmediateRequestMonitor());
		super.terminate();
		fireTerminate();
	}
}
