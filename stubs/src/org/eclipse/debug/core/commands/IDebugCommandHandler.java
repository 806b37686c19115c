// Stand-in for the host (Eclipse IDE / CDT), see README: a debug command of the debug view.
package org.eclipse.debug.core.commands;

public interface IDebugCommandHandler {
	void canExecute(IEnabledStateRequest request);
	boolean execute(IDebugCommandRequest request);
}
