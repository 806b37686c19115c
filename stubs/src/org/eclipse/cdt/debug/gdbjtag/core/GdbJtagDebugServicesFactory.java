// Stand-in for the host (Eclipse IDE / CDT), see README: the JTAG services factory: its command control completes the launch with the JTAG final launch sequence.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbJtagDebugServicesFactory extends GdbDebugServicesFactory {
	public GdbJtagDebugServicesFactory(String version, ILaunchConfiguration config) { super(version, config); }

	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		// This stub uses the same control for every GDB version, while CDT's picks its class by
		// version.
		return new GDBControl(session, config, new CommandFactory_6_8()) {
			@Override
			public Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
				return new GDBJtagDSFFinalLaunchSequence(getSession(), attributes, rm);
			}
		};
	}
}
