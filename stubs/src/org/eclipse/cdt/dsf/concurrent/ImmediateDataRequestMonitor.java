// Stand-in for the host (Eclipse IDE / CDT), see README: a data request monitor completing in the thread that calls done().
package org.eclipse.cdt.dsf.concurrent;

public class ImmediateDataRequestMonitor<V> extends DataRequestMonitor<V> {
	public ImmediateDataRequestMonitor() { this(null); }
	public ImmediateDataRequestMonitor(RequestMonitor parentRequestMonitor) { super(ImmediateExecutor.getInstance(), parentRequestMonitor); }
}
