// Stand-in for the host (Eclipse IDE / CDT), see README: an asynchronous request with a status.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.IStatus;

public interface IRequest {
	void done();
	void setStatus(IStatus status);
	IStatus getStatus();
	void cancel();
	boolean isCanceled();
}
