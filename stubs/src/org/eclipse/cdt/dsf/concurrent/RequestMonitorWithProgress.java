// Stand-in for the host (Eclipse IDE / CDT), see README: a request monitor with the progress monitor of the work.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IProgressMonitor;

public class RequestMonitorWithProgress extends RequestMonitor {
	private final IProgressMonitor fProgressMonitor;

	public RequestMonitorWithProgress(Executor executor, IProgressMonitor progressMonitor) {
		super(executor, null);
		fProgressMonitor = progressMonitor;
	}

	public IProgressMonitor getProgressMonitor() { return fProgressMonitor; }
}
