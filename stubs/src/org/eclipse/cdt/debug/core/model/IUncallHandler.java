// Stand-in for the host (Eclipse IDE / CDT), see README: CDT debug view command handler (marker).
package org.eclipse.cdt.debug.core.model;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

public interface IUncallHandler extends IDebugCommandHandler {
}
