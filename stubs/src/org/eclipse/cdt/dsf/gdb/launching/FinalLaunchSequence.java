// Stand-in for the host (Eclipse IDE / CDT), see README: the sequence completing a GDB launch: gathers the services, sets mi-async on (a running target then does not hold the command channel), cleans up.
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runs three steps in the session executor: find the control service, set mi-async on, then
 * dispose the tracker. CDT's final launch sequence also has many steps that set up gdb and the
 * program, and none of those run here.
 */
public class FinalLaunchSequence extends ReflectionSequence {
	private final DsfSession fSession;
	private final Map<String, Object> fAttributes;
	private DsfServicesTracker fTracker;
	private IGDBControl fCommandControl;

	public FinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(session.getExecutor(), rm);
		fSession = session;
		fAttributes = attributes;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		return GROUP_TOP_LEVEL.equals(group)
				? new String[] { "stepInitializeFinalLaunchSequence", "stepInitializeFinalLaunchSequence_7_2", "stepCleanup" }
				: null;
	}

	protected DsfSession getSession() { return fSession; }
	protected Map<String, Object> getAttributes() { return fAttributes; }
	protected IGDBControl getCommandControl() { return fCommandControl; }

	/** Sends one MI command; its failure fails rm. */
	protected void queueCommand(String miCommand, RequestMonitor rm) {
		fCommandControl.queueCommand(new MICommand<MIInfo>(fCommandControl.getContext(), miCommand), new DataRequestMonitor<MIInfo>(getExecutor(), rm));
	}

	@Execute
	public void stepInitializeFinalLaunchSequence(RequestMonitor rm) {
		fTracker = new DsfServicesTracker(null, fSession.getId());
		fCommandControl = fTracker.getService(IGDBControl.class);
		if (fCommandControl == null) rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Cannot obtain control service"));
		else rm.done();
	}

	@Execute
	public void stepInitializeFinalLaunchSequence_7_2(RequestMonitor rm) { queueCommand("-gdb-set mi-async on", rm); }

	@Execute
	public void stepCleanup(RequestMonitor rm) {
		fTracker.dispose();
		rm.done();
	}
}
