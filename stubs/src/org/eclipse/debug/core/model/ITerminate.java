// Stand-in for the host (Eclipse IDE / CDT), see README: something that can be terminated.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.DebugException;

public interface ITerminate {
	boolean canTerminate();
	boolean isTerminated();
	void terminate() throws DebugException;
}
