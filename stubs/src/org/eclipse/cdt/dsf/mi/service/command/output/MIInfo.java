// Stand-in for the host (Eclipse IDE / CDT), see README: the result of a command, read from its MI output.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIInfo {
	private final MIOutput fMIOutput;

	public MIInfo(MIOutput record) { fMIOutput = record; }
	public MIOutput getMIOutput() { return fMIOutput; }
	public boolean isDone() { return is("done"); }
	public boolean isError() { return is("error"); }

	public String getErrorMsg() {
		MIResultRecord rr = fMIOutput == null ? null : fMIOutput.getMIResultRecord();
		return rr == null || rr.fMsg == null ? "" : rr.fMsg;
	}

	private boolean is(String resultClass) {
		MIResultRecord rr = fMIOutput == null ? null : fMIOutput.getMIResultRecord();
		return rr != null && resultClass.equals(rr.getResultClass());
	}
}
