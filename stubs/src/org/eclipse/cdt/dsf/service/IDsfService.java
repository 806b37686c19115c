// Stand-in for the host (Eclipse IDE / CDT), see README: a service of a DSF session.
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface IDsfService {
	DsfExecutor getExecutor();
	DsfSession getSession();
	void initialize(RequestMonitor requestMonitor);
	void shutdown(RequestMonitor requestMonitor);
}
