// Stand-in for the host (Eclipse IDE / CDT), see README: the context of a session's command control; breakpoints may be tracked on it.
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;

public class GDBControlDMContext extends AbstractDMContext implements ICommandControlDMContext, IBreakpointsTargetDMContext {
	/**
	 * The control id is ignored in this stub; CDT's context keeps it and compares by it.
	 */
	public GDBControlDMContext(String sessionId, String commandControlId) { super(sessionId, new IDMContext[0]); }
}
