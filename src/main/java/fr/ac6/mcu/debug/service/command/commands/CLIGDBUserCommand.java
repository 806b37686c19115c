/*
 * Wraps any console text, such as one line of the launch's init commands, as an MI
 * console-interpreter command.
 */
package fr.ac6.mcu.debug.service.command.commands;

import fr.ac6.mcu.debug.service.command.output.MIGDBUserCommand;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIGDBUserCommand extends MIInterpreterExecConsole<MIGDBUserCommand> 
{
	private static final String COMMAND = "";
	
	public CLIGDBUserCommand(IDMContext ctx,String cmd) 
	{
		super(ctx,COMMAND + cmd);
	}

	/**
	 * 
	 * @param out
	 * @return
	 */
	@Override
	public MIInfo getResult(MIOutput out)
	{
		// The reply becomes an MIGDBUserCommand, whose isOK result the reset service checks before
		// sending the next line.
		return new MIGDBUserCommand(out);
	}
}
