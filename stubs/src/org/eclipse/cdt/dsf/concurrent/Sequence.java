// Stand-in for the host (Eclipse IDE / CDT), see README: steps run one after the other on the executor; the first failure stops it. get() waits like a Future.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class Sequence implements Runnable, Future<Object> {

	public abstract static class Step {
		public void execute(RequestMonitor rm) { rm.done(); }

		public void rollBack(RequestMonitor rm) { rm.done(); }
	}

	private final DsfExecutor fExecutor;
	private final RequestMonitor fRequestMonitor;
	private final CompletableFuture<Object> fResult = new CompletableFuture<>();
	private Step[] fSteps;

	public Sequence(DsfExecutor executor, RequestMonitor rm) {
		fExecutor = executor;
		fRequestMonitor = rm;
	}

	public abstract Step[] getSteps();
	public DsfExecutor getExecutor() { return fExecutor; }
	public RequestMonitor getRequestMonitor() { return fRequestMonitor; }

	public void run() {
		try {
			fSteps = getSteps();
		} catch (RuntimeException e) {
			finish(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Sequence failed: " + e, e));
			return;
		}
		executeStep(0);
	}

	private void executeStep(int index) {
		if (index == fSteps.length) {
			finish(Status.OK_STATUS);
			return;
		}
		try {
			fSteps[index].execute(new RequestMonitor(fExecutor, null) {
				@Override
				protected void handleCompleted() {
					// A failing step ends the sequence at once with no roll back of earlier steps,
					// unlike DSF's Sequence, which rolls the completed steps back in reverse
					// order.
					if (isSuccess()) executeStep(index + 1);
					else finish(getStatus());
				}
			});
		} catch (RuntimeException e) { finish(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Step " + index + " failed: " + e, e)); }
	}

	private void finish(IStatus status) {
		if (fResult.isDone()) return;
		if (fRequestMonitor != null) fRequestMonitor.done(status);
		if (status.getSeverity() <= IStatus.INFO) fResult.complete(null);
		else fResult.completeExceptionally(new CoreException(status));
	}

	/**
	 * Cancelling always fails in this stub; DSF's Sequence accepts cancellation.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) { return false; }
	public boolean isCancelled() { return false; }
	public boolean isDone() { return fResult.isDone(); }
	public Object get() throws InterruptedException, ExecutionException { return fResult.get(); }
	public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return fResult.get(timeout, unit);
	}
}
