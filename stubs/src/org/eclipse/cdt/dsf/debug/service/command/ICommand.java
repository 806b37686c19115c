// Stand-in for the host (Eclipse IDE / CDT), see README: a command for the debugger, with the context it applies to.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommand<V> {
	IDMContext getContext();
}
