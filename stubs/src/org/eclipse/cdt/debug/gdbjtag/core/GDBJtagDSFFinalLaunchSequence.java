// Stand-in for the host (Eclipse IDE / CDT), see README: the JTAG final launch sequence: symbols, target remote <ipAddress>:<portNumber>, the init commands, breakpoint tracking.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GDBJtagDSFFinalLaunchSequence extends FinalLaunchSequence {
	public GDBJtagDSFFinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(session, attributes, rm);
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		// The JTAG group here holds only symbols, connection and init commands; CDT's sequence
		// also runs steps such as resetting and halting the board, loading the image and setting
		// the program counter.
		if (GROUP_TOP_LEVEL.equals(group)) return new String[] { "stepInitializeFinalLaunchSequence", "stepInitializeFinalLaunchSequence_7_2",
				"GROUP_JTAG", "stepStartTrackingBreakpoints", "stepCleanup" };
		if ("GROUP_JTAG".equals(group)) return new String[] { "stepLoadSymbols", "stepConnectToTarget", "stepUserInitCommands" };
		return null;
	}

	private String attribute(String key, Object defaultValue) {
		Object value = getAttributes() == null ? null : getAttributes().get(key);
		return String.valueOf(value == null ? defaultValue : value).trim();
	}

	@Execute
	public void stepLoadSymbols(RequestMonitor rm) {
		// Symbols load whenever a program name is set; this stub ignores the load-symbols switch
		// that CDT's sequence checks first.
		String program = attribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
		if (program.isEmpty()) rm.done();
		else queueCommand("-file-exec-and-symbols \"" + program.replace("\\", "\\\\").replace("\"", "\\\"") + "\"", rm);
	}

	@Execute
	public void stepConnectToTarget(RequestMonitor rm) {
		queueCommand("-target-select remote " + attribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", "localhost") + ":"
				+ attribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 10000), rm);
	}

	@Execute
	public void stepUserInitCommands(RequestMonitor rm) {
		runConsoleCommands(attribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", "").split("\\r?\\n"), 0, rm);
	}

	/** Runs the commands one after the other through the console; the first failing one fails rm. */
	private void runConsoleCommands(String[] commands, int index, RequestMonitor rm) {
		if (index == commands.length) {
			rm.done();
		} else if (commands[index].isBlank()) {
			runConsoleCommands(commands, index + 1, rm);
		} else {
			getCommandControl().queueCommand(new MIInterpreterExecConsole<MIInfo>(getCommandControl().getContext(), commands[index].trim()),
					new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
						@Override
						protected void handleSuccess() { runConsoleCommands(commands, index + 1, rm); }
					});
		}
	}

	@Execute
	public void stepStartTrackingBreakpoints(RequestMonitor rm) {
		DsfServicesTracker tracker = new DsfServicesTracker(null, getSession().getId());
		IMIProcesses processes = tracker.getService(IMIProcesses.class);
		MIBreakpointsManager breakpoints = tracker.getService(MIBreakpointsManager.class);
		tracker.dispose();
		if (processes == null || breakpoints == null) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", "Cannot obtain the processes or breakpoints service"));
			return;
		}
		breakpoints.startTrackingBpForProcess(processes.createContainerContextFromGroupId(getCommandControl().getContext(), ""), rm);
	}
}
