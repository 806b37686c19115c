// Stand-in for the host (Eclipse IDE / CDT), see README: a console (~) stream record.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConsoleStreamOutput extends MIStreamRecord {
	MIConsoleStreamOutput(String string) { super(string); }
}
