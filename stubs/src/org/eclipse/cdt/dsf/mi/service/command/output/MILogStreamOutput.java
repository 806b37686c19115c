// Stand-in for the host (Eclipse IDE / CDT), see README: a log (&) stream record, GDB's own messages.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MILogStreamOutput extends MIStreamRecord {
	MILogStreamOutput(String string) { super(string); }
}
