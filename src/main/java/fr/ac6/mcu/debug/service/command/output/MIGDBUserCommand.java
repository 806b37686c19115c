/*
 * Judges the MI reply to a user command: the constructor runs parse, which joins the text of all
 * console stream records and reports failure only when that text contains "error".
 */
package fr.ac6.mcu.debug.service.command.output;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIGDBUserCommand extends MIInfo {

	private boolean fisOK;
	private String fFullOutput;

	
	public MIGDBUserCommand(MIOutput record) {
		super(record);
		
		parse();
	}

	protected void parse() {
		MIOutput out = getMIOutput();
		MIOOBRecord[] records = out.getMIOOBRecords();

		StringBuilder builder = new StringBuilder();
		for (MIOOBRecord rec: records) {
			if (rec instanceof MIConsoleStreamOutput) {
				MIConsoleStreamOutput o = (MIConsoleStreamOutput) rec;
				builder.append(o.getString());
			}
		}
		
		fFullOutput = builder.toString();
		
		// The match is case-sensitive and may fall anywhere in the text, so "Error" passes while
		// "no errors" fails; empty output counts as OK.
		if (fFullOutput.contains("error")) { //$NON-NLS-1$
			fisOK = false;
		} else {
			fisOK = true;
		}
		
	}
	
	public Boolean isOK() {
		return fisOK;
	}
}
