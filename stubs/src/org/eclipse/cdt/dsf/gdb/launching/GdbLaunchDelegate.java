// Stand-in for the host (Eclipse IDE / CDT), see README: launches a GDB session: services factory, services sequence, then the control's final launch sequence; a failure ends the session.
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;

/**
 * Builds the session's services, then runs the control's final launch sequence, and ends the
 * session if either of them fails with a CoreException.
 */
public class GdbLaunchDelegate implements ILaunchConfigurationDelegate2 {
	public static final String GDB_DEBUG_MODEL_ID = "org.eclipse.cdt.dsf.gdb";

	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		GdbLaunch launch = new GdbLaunch(configuration, mode, null);
		launch.initialize();
		return launch;
	}

	public void launch(ILaunchConfiguration config, String mode, ILaunch l, IProgressMonitor monitor) throws CoreException {
		GdbLaunch launch = (GdbLaunch) l;
		if (launch.getSession() == null) launch.initialize();
		DsfSession session = launch.getSession();
		// The version is always empty here. CDT reads the gdb version first so that its factory
		// can pick services for it.
		launch.setServiceFactory(newServiceFactory(config, ""));
		try {
			run(session, getServicesSequence(session, launch, monitor));
			IGDBControl control = new DsfServicesTracker(null, session.getId()).getService(IGDBControl.class);
			run(session, control.getCompleteInitializationSequence(config.getAttributes(),
					new RequestMonitorWithProgress(ImmediateExecutor.getInstance(), monitor)));
		} catch (CoreException e) {
			launch.shutdownSession(new ImmediateRequestMonitor());
			throw e;
		}
	}

	private static void run(DsfSession session, Sequence sequence) throws CoreException {
		session.getExecutor().execute(sequence);
		try {
			sequence.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof CoreException ce ? ce
					: new CoreException(new Status(IStatus.ERROR, GDB_DEBUG_MODEL_ID, "Launch failed: " + e.getCause(), e.getCause()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CoreException(new Status(IStatus.ERROR, GDB_DEBUG_MODEL_ID, "Launch interrupted", e));
		}
	}

	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		return new GdbDebugServicesFactory(version, config);
	}

	protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor pm) {
		return new ServicesLaunchSequence(session, (GdbLaunch) launch, pm);
	}
}
