// Stand-in for the host (Eclipse IDE / CDT), see README: creates and initializes, through the launch's services factory, the GDB backend, command control, processes and breakpoints manager.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.mi.service.IMIBackend;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Starts four services in order. CDT's sequence starts many more and reports progress, while this
 * stub ignores pm.
 */
public class ServicesLaunchSequence extends Sequence {
	private final DsfSession fSession;
	private final GdbLaunch fLaunch;

	public ServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
		super(session.getExecutor(), null);
		fSession = session;
		fLaunch = launch;
	}

	@Override
	public Step[] getSteps() {
		return new Step[] { start(IMIBackend.class), start(ICommandControl.class), start(IMIProcesses.class), start(MIBreakpointsManager.class) };
	}

	private Step start(Class<? extends IDsfService> type) {
		return new Step() {
			@Override
			public void execute(RequestMonitor rm) {
				IDsfService service = fLaunch.getServiceFactory().createService(type, fSession, fLaunch.getLaunchConfiguration());
				if (service == null) rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No service for " + type.getName()));
				else service.initialize(rm);
			}
		};
	}
}
