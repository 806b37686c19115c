// Stand-in for the host (Eclipse IDE / CDT), see README: a stream record of GDB's MI output; getString() is the decoded text.
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIStreamRecord extends MIOOBRecord {
	private final String fString;
	MIStreamRecord(String string) { fString = string; }
	public String getString() { return fString; }
}
