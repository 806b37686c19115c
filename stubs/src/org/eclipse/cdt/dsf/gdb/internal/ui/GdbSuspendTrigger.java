// Stand-in for the host (Eclipse IDE / CDT), see README: the suspend trigger of a session's launch (no suspend events are sent here).
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.ui.contexts.ISuspendTrigger;

public class GdbSuspendTrigger implements ISuspendTrigger {
	public GdbSuspendTrigger(DsfSession session, ILaunch launch) {}
	public void dispose() {}
}
