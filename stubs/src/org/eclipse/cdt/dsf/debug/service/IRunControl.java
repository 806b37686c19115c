// Stand-in for the host (Eclipse IDE / CDT), see README: run control service type; its container context is a debugged process.
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IRunControl extends IDsfService {
	public interface IContainerDMContext extends IDMContext {
	}
}
