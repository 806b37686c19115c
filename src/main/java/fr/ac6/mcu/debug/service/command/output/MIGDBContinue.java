/*
 * Interprets the MI reply to a continue request: the constructor runs parse at once, which joins
 * the text of all console stream out-of-band records in array order and sets the success flag only
 * when that text starts with "Continuing"; isContinueOK returns that flag.
 */
package fr.ac6.mcu.debug.service.command.output;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIGDBContinue extends MIInfo {

	private boolean fContinueOK;
	private String fFullOutput;

	
	public MIGDBContinue(MIOutput record) {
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
		
		if (fFullOutput.startsWith("Continuing")) { //$NON-NLS-1$
			fContinueOK = true;
		} else {
			fContinueOK = false;
		}
		
	}
	
	public Boolean isContinueOK() {
		return fContinueOK;
	}
}
