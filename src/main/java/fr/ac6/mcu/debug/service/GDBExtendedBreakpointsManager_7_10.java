package fr.ac6.mcu.debug.service;

import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Breakpoints manager of MCU sessions; GDBResetService stops and restarts its tracking around a
 * target reset.
 */
public class GDBExtendedBreakpointsManager_7_10 extends MIBreakpointsManager
{
	/**
	 * Passes the session and debug model id unchanged to MIBreakpointsManager.
	 */
	public GDBExtendedBreakpointsManager_7_10(DsfSession session, String debugModelId)
	{
		super(session, debugModelId);
	}
}
