// Stand-in for the host (Eclipse IDE / CDT), see README: sends commands to the debugger; the request monitor gets the command's result.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControl extends IDsfService {
	<V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);
}
