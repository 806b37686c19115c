// Stand-in for the host (Eclipse IDE / CDT), see README: a CoreException of the debug model.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class DebugException extends CoreException {
	private static final long serialVersionUID = 1L;

	public DebugException(IStatus status) {
		super(status);
	}
}
