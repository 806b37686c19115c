/*
 * Sends the console 'continue' command through GDB's MI console interpreter and wraps the reply in
 * MIGDBContinue.
 */
package fr.ac6.mcu.debug.service.command.commands;

import fr.ac6.mcu.debug.service.command.output.MIGDBContinue;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIGDBContinue extends MIInterpreterExecConsole<MIGDBContinue>
{
	private static final String COMMAND = "continue";

	/**
	 * 
	 * @param ctx
	 */
	public CLIGDBContinue(IDMContext ctx)
	{
		super(ctx,COMMAND);
	}

	/**
	 * 
	 * @param out
	 * @return
	 */
	@Override
	public MIInfo getResult(MIOutput out) 
	{
		// The reset service reads isContinueOK on this object to decide whether to cancel its
		// request.
		return new MIGDBContinue(out);
	}
	
	
}
