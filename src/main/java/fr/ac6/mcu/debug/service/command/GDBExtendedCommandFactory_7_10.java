/*
 * Extends the GDB 6.8 command factory with creators for three console commands, each of which is
 * sent through the MI console interpreter and whose reply is parsed into its own output type. The
 * reset service tests for this class to decide whether a reset can be done, then uses it to build
 * the user and continue commands.
 */
package fr.ac6.mcu.debug.service.command;

import fr.ac6.mcu.debug.service.command.commands.CLIGDBContinue;
import fr.ac6.mcu.debug.service.command.commands.CLIGDBReset;
import fr.ac6.mcu.debug.service.command.commands.CLIGDBUserCommand;
import fr.ac6.mcu.debug.service.command.output.MIGDBContinue;
import fr.ac6.mcu.debug.service.command.output.MIGDBReset;
import fr.ac6.mcu.debug.service.command.output.MIGDBUserCommand;

import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;

public class GDBExtendedCommandFactory_7_10 extends CommandFactory_6_8
{
    /**
     * 
     * @param ctx
     * @return the 'monitor reset halt' command
     */
    public ICommand<MIGDBReset> createCLIGDBReset(ICommandControlService.ICommandControlDMContext ctx) 
    {
        return new CLIGDBReset(ctx);
    }

    /**
     * 
     * @param ctx
     * @return the 'continue' command
     */
	public ICommand<MIGDBContinue> createCLIGDBContinue(ICommandControlService.ICommandControlDMContext ctx) 
	{
        return new CLIGDBContinue(ctx);
	}
  
	/**
	 * 
	 * @param ctx
	 * @param cmd
	 * @return a command running the given console text
	 */
	public ICommand<MIGDBUserCommand> createCLIGDBUserCommand(ICommandControlService.ICommandControlDMContext ctx,String cmd) 
	{
        // Used once per init command line; the text is passed on unchanged, and its result tells
        // the service whether to go on to the next line.
        return new CLIGDBUserCommand(ctx, cmd);
	}
}
