// Stand-in for the host (Eclipse IDE / CDT), see README: the context of a debugged process (GDB thread group).
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;

public interface IMIContainerDMContext extends IContainerDMContext {
	String getGroupId();
}
