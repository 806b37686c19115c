/*
 * Sends 'monitor reset halt' as console text through the MI console interpreter and parses the
 * reply into MIGDBReset.
 */
package fr.ac6.mcu.debug.service.command.commands;

import fr.ac6.mcu.debug.service.command.output.MIGDBReset;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * 
 *	'monitor reset halt' command.
 *
 */
public class CLIGDBReset extends MIInterpreterExecConsole<MIGDBReset> 
{
	
	
	/**
	 * The 'monitor' prefix makes GDB forward the rest of the text to the remote target's own
	 * command handler.
	 */
	private static final String COMMAND = "monitor reset halt";
			
	/**
	 * 
	 * @param ctx
	 */
	public CLIGDBReset(IDMContext ctx) 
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
		return new MIGDBReset(out);
    }

}
