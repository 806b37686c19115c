/*
 * Interprets the MI reply to a reset: the constructor runs parse, which joins the text of target
 * stream records only when the result record reports done, and marks success if that text contains
 * "target halted due to debug-request". In every other case the flag stays false.
 */
package fr.ac6.mcu.debug.service.command.output;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

public class MIGDBReset extends MIInfo {

	private boolean fResetOK;
	private String fFullOutput;

	
	public MIGDBReset(MIOutput record) {
		super(record);
		
		parse();
	}

	protected void parse() {
		if (isDone()){
			MIOutput out = getMIOutput();
			MIOOBRecord[] records = out.getMIOOBRecords();

			StringBuilder builder = new StringBuilder();
			for (MIOOBRecord rec: records) {
				// Console and log stream records are skipped, so the halt message counts only when
				// it arrives on the target stream.
				if (rec instanceof MITargetStreamOutput) {
					MIStreamRecord o = (MIStreamRecord) rec;
					builder.append(o.getString());
				}
			}
			
			fFullOutput = builder.toString();
			
			if (fFullOutput.contains("target halted due to debug-request")) { //$NON-NLS-1$
				fResetOK = true;
			} else {
				fResetOK = false;
			}
		}
	}
	
	public Boolean isResetOK() {
		return fResetOK;
	}
}
