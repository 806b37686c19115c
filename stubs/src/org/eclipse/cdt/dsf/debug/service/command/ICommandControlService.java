// Stand-in for the host (Eclipse IDE / CDT), see README: a command control with its context.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommandControlService extends ICommandControl {
	public interface ICommandControlDMContext extends IDMContext {
	}

	ICommandControlDMContext getContext();
}
