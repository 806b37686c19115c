// Stand-in for the host (Eclipse IDE / CDT), see README: handles a status, as registered under org.eclipse.debug.core.statusHandlers.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public interface IStatusHandler {
	Object handleStatus(IStatus status, Object source) throws CoreException;
}
