// Stand-in for the host (Eclipse IDE / CDT), see README: the result record ending a command's answer: token, class (done, running, connected, error, exit) and error message.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIResultRecord {
	private final int fToken;
	private final String fResultClass;
	final String fMsg;

	MIResultRecord(int token, String resultClass, String msg) {
		fToken = token;
		fResultClass = resultClass;
		fMsg = msg;
	}

	public int getToken() { return fToken; }
	public String getResultClass() { return fResultClass; }
}
