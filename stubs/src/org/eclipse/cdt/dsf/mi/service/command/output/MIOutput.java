// Stand-in for the host (Eclipse IDE / CDT), see README: GDB's answer to one command: the stream records that came before its result, and the result.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIOutput {
	private final MIResultRecord fResultRecord;
	private final MIOOBRecord[] fOOBRecords;

	public MIOutput(MIResultRecord rr, MIOOBRecord[] oobs) {
		fResultRecord = rr;
		fOOBRecords = oobs;
	}

	public MIResultRecord getMIResultRecord() { return fResultRecord; }
	public MIOOBRecord[] getMIOOBRecords() { return fOOBRecords; }
}
