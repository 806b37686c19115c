/*
 * Extends the JTAG services factory for MCU sessions: requests for IGDBResetFunctions get a
 * GDBResetService, and every other service comes from the superclass. The command control is built
 * with the extended command factory, which GdbRestartHandler checks for, and replaces the final
 * launch sequence. The breakpoints manager is the extended one.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.service.GDBExtendedBreakpointsManager_7_10;
import fr.ac6.mcu.debug.service.GDBResetService;
import fr.ac6.mcu.debug.service.IGDBResetFunctions;
import fr.ac6.mcu.debug.service.command.GDBExtendedCommandFactory_7_10;

import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.GdbJtagDebugServicesFactory;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Services of MCU sessions: the reset service, the command control with the extended command
 * factory and final launch sequence, and the extended breakpoints manager.
 */
public class MCUDebugServicesFactory extends GdbJtagDebugServicesFactory
{
	public MCUDebugServicesFactory(String version, ILaunchConfiguration configuration)
	{
		super(version, configuration);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments)
	{
		// True for IGDBResetFunctions itself or any subtype of it, so those requests never reach
		// the superclass.
		if (IGDBResetFunctions.class.isAssignableFrom(clazz))
		{
			return (V) new GDBResetService(session);
		}
		return super.createService(clazz, session, optionalArguments);
	}

	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration configuration)
	{
		// The extended factory given here is what lets GdbRestartHandler create its reset and
		// continue commands.
		return new GDBControl(session, configuration, new GDBExtendedCommandFactory_7_10())
		{
			@Override
			public Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm)
			{
				// Replaces the standard final initialisation steps of the GDB session with the
				// extended sequence.
				return new GDBExtendedFinalLaunchSequence(getSession(), attributes, rm);
			}
		};
	}

	@Override
	protected MIBreakpointsManager createBreakpointManagerService(DsfSession session)
	{
		// The DSF GDB plug-in id is passed as the debug model id of the breakpoints.
		return new GDBExtendedBreakpointsManager_7_10(session, "org.eclipse.cdt.dsf.gdb"); //$NON-NLS-1$
	}
}
