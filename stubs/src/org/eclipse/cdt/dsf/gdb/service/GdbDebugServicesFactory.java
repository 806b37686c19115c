// Stand-in for the host (Eclipse IDE / CDT), see README: creates the GDB session services: backend, command control, processes, breakpoints manager.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIBackend;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.MIProcesses;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Maps a service type to a new instance, or to null for an unknown type. The version argument is
 * ignored here, whereas CDT's factory uses it to choose version-specific implementations and knows
 * many more types.
 */
public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {
	private final ILaunchConfiguration fConfiguration;

	public GdbDebugServicesFactory(String version, ILaunchConfiguration config) { fConfiguration = config; }

	@SuppressWarnings("unchecked")
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		if (MIBreakpointsManager.class.isAssignableFrom(clazz)) return (V) createBreakpointManagerService(session);
		if (ICommandControl.class.isAssignableFrom(clazz)) return (V) createCommandControl(session, fConfiguration);
		if (IMIBackend.class.isAssignableFrom(clazz)) return (V) createBackendService(session, fConfiguration);
		if (IMIProcesses.class.isAssignableFrom(clazz)) return (V) createProcessesService(session);
		return null;
	}

	protected IMIBackend createBackendService(DsfSession session, ILaunchConfiguration lc) { return new GDBBackend(session, lc); }
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		return new GDBControl(session, config, new CommandFactory_6_8());
	}

	protected IMIProcesses createProcessesService(DsfSession session) { return new MIProcesses(session); }
	protected MIBreakpointsManager createBreakpointManagerService(DsfSession session) {
		return new MIBreakpointsManager(session, "org.eclipse.cdt.dsf.gdb");
	}
}
