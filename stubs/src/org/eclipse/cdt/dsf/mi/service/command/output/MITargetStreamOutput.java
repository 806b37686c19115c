// Stand-in for the host (Eclipse IDE / CDT), see README: a target (@) stream record, the output of the target or of a monitor command.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MITargetStreamOutput extends MIStreamRecord {
	MITargetStreamOutput(String string) { super(string); }
}
