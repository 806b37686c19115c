// Stand-in for the host (Eclipse IDE / CDT), see README: a system process of a launch.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;

public interface IProcess extends ITerminate {
	String getLabel();
	ILaunch getLaunch();
	IStreamsProxy getStreamsProxy();
	int getExitValue() throws DebugException;
}
