// Stand-in for the host (Eclipse IDE / CDT), see README: a CLI command run through MI: -interpreter-exec console "<command>".
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIInterpreterExecConsole<V extends MIInfo> extends MICommand<V> {
	public MIInterpreterExecConsole(IDMContext ctx, String cmd) {
		super(ctx, "-interpreter-exec console \"" + cmd.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
	}
}
