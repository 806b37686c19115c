// Stand-in for the host (Eclipse IDE / CDT), see README: the end of an asynchronous request: completes on its executor, then hands success or failure to its parent.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {
	private final Executor fExecutor;
	private final RequestMonitor fParent;
	private IStatus fStatus = Status.OK_STATUS;
	private boolean fDone;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		fExecutor = executor;
		fParent = parentRequestMonitor;
	}

	public Executor getExecutor() { return fExecutor; }
	public synchronized void setStatus(IStatus status) { fStatus = status; }
	public synchronized IStatus getStatus() { return fStatus; }
	public boolean isSuccess() { return getStatus().getSeverity() <= IStatus.INFO; }

	public void done(IStatus status) {
		setStatus(status);
		done();
	}

	public void done() {
		synchronized (this) {
			// A second done() is printed and ignored here, while CDT's throws
			// IllegalStateException.
			if (fDone) {
				new IllegalStateException("RequestMonitor: " + this + ", done() method called more than once").printStackTrace();
				return;
			}
			fDone = true;
		}
		try {
			fExecutor.execute(this::handleCompleted);
		} catch (RejectedExecutionException e) {
			// the session's executor is shut down: complete here
			handleCompleted();
		}
	}

	protected void handleCompleted() {
		if (isSuccess()) handleSuccess();
		else handleFailure();
	}

	protected void handleSuccess() { if (fParent != null) fParent.done(); }
	protected void handleFailure() { handleErrorOrWarning(); }
	protected void handleErrorOrWarning() { if (fParent != null) fParent.done(getStatus()); }
}
