// Stand-in for the host (Eclipse IDE / CDT), see README: a request monitor completing in the thread that calls done().
package org.eclipse.cdt.dsf.concurrent;

public class ImmediateRequestMonitor extends RequestMonitor {
	public ImmediateRequestMonitor() { this(null); }
	public ImmediateRequestMonitor(RequestMonitor parentRequestMonitor) { super(ImmediateExecutor.getInstance(), parentRequestMonitor); }
}
