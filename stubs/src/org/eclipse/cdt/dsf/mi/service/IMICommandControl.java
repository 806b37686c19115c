// Stand-in for the host (Eclipse IDE / CDT), see README: an MI command control, with the factory of its commands.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public interface IMICommandControl extends ICommandControlService {
	CommandFactory getCommandFactory();
}
