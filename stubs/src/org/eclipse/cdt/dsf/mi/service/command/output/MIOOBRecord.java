// Stand-in for the host (Eclipse IDE / CDT), see README: an out-of-band record of GDB's MI output (only the stream records are kept here).
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIOOBRecord {
}
