// Stand-in for the host (Eclipse IDE / CDT), see README: breakpoints service type; its target context is where breakpoints are tracked.
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IBreakpoints extends IDsfService {
	public interface IBreakpointsTargetDMContext extends IDMContext {
	}
}
