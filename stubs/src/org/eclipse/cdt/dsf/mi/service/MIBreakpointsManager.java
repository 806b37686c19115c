// Stand-in for the host (Eclipse IDE / CDT), see README: keeps the set of breakpoint targets whose breakpoints are tracked (no breakpoints are sent to GDB here).
package org.eclipse.cdt.dsf.mi.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class MIBreakpointsManager extends AbstractDsfService {
	private final Set<IBreakpointsTargetDMContext> fTracked = Collections.synchronizedSet(new HashSet<>());

	public MIBreakpointsManager(DsfSession session, String debugModelId) { super(session); }

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { MIBreakpointsManager.class.getName() }, new Hashtable<String, String>());
		super.initialize(rm);
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		unregister();
		super.shutdown(rm);
	}

	public void startTrackingBpForProcess(IContainerDMContext containerDmc, RequestMonitor rm) {
		IBreakpointsTargetDMContext target = DMContexts.getAncestorOfType(containerDmc, IBreakpointsTargetDMContext.class);
		if (target == null) rm.done(error("Invalid context"));
		else if (!fTracked.add(target)) rm.done(error("Context already initialized"));
		else rm.done();
	}

	public void stopTrackingBreakpoints(IBreakpointsTargetDMContext dmc, RequestMonitor rm) {
		if (dmc == null || !fTracked.remove(dmc)) rm.done(error("Invalid context"));
		else rm.done();
	}

	private static IStatus error(String message) { return new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", message); }

	/**
	 * Returns null in this stub, while CDT's breakpoints manager returns its plug-in's bundle
	 * context.
	 */
	@Override
	protected BundleContext getBundleContext() { return null; }
}
