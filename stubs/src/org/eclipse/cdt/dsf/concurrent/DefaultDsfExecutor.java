// Stand-in for the host (Eclipse IDE / CDT), see README: a single daemon thread running the session's work in order; failures of tasks are printed.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {
	public DefaultDsfExecutor() { this("DSF executor"); }

	public DefaultDsfExecutor(String name) {
		super(1);
		setThreadFactory(r -> {
			Thread thread = new Thread(r, name);
			thread.setDaemon(true);
			return thread;
		});
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		try {
			if (r instanceof Future<?> f && f.isDone() && !f.isCancelled()) f.get();
		} catch (ExecutionException e) {
			e.getCause().printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
