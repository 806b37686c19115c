// Stand-in for the host (Eclipse IDE / CDT), see README: a request run on an executor whose result is awaited with get(), like a Future.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class Query<V> implements Runnable, Future<V> {
	private final CompletableFuture<V> fResult = new CompletableFuture<>();

	protected abstract void execute(DataRequestMonitor<V> rm);

	public void run() {
		try {
			execute(new DataRequestMonitor<V>(ImmediateExecutor.getInstance(), null) {
				@Override
				protected void handleCompleted() {
					if (isSuccess()) fResult.complete(getData());
					else fResult.completeExceptionally(new CoreException(getStatus()));
				}
			});
		} catch (RuntimeException e) {
			fResult.completeExceptionally(new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Query failed: " + e, e)));
		}
	}

	public boolean cancel(boolean mayInterruptIfRunning) { return fResult.cancel(mayInterruptIfRunning); }
	public boolean isCancelled() { return fResult.isCancelled(); }
	public boolean isDone() { return fResult.isDone(); }
	public V get() throws InterruptedException, ExecutionException { return fResult.get(); }
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException { return fResult.get(timeout, unit); }
}
