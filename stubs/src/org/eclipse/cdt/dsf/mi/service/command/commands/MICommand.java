// Stand-in for the host (Eclipse IDE / CDT), see README: an MI command: the MI text sent to GDB, and the result made of GDB's answer.
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MICommand<V extends MIInfo> implements ICommand<V> {
	private final IDMContext fCtx;
	private final String fOperation;

	public MICommand(IDMContext ctx, String operation) {
		fCtx = ctx;
		fOperation = operation;
	}

	public IDMContext getContext() { return fCtx; }
	public String constructCommand() { return fOperation; }
	public MIInfo getResult(MIOutput MIresult) { return new MIInfo(MIresult); }
}
