// Stand-in for the host (Eclipse IDE / CDT), see README: asks whether a debug command is enabled.
package org.eclipse.debug.core.commands;

public interface IEnabledStateRequest extends IDebugCommandRequest {
	void setEnabled(boolean result);
}
