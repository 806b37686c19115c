// Stand-in for the host (Eclipse IDE / CDT), see README: the processes service: container contexts are children of the control context and breakpoint targets.
package org.eclipse.cdt.dsf.mi.service;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class MIProcesses extends AbstractDsfService implements IMIProcesses {

	public static class MIContainerDMC extends AbstractDMContext implements IMIContainerDMContext, IBreakpointsTargetDMContext {
		private final String fId;

		public MIContainerDMC(String sessionId, IDMContext parent, String groupId) {
			super(sessionId, new IDMContext[] { parent });
			fId = groupId;
		}

		public String getGroupId() { return fId; }

		@Override
		public boolean equals(Object obj) { return baseEquals(obj) && fId.equals(((MIContainerDMC) obj).fId); }

		@Override
		public int hashCode() { return baseHashCode() ^ fId.hashCode(); }
	}

	public MIProcesses(DsfSession session) { super(session); }

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { IMIProcesses.class.getName() }, new Hashtable<String, String>());
		super.initialize(rm);
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		unregister();
		super.shutdown(rm);
	}

	public IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId) {
		return new MIContainerDMC(getSession().getId(), controlDmc, groupId);
	}

	/**
	 * Returns null in this stub, while CDT's processes service returns its plug-in's bundle
	 * context.
	 */
	@Override
	protected BundleContext getBundleContext() { return null; }
}
