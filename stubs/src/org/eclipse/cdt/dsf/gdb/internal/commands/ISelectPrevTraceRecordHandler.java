// Stand-in for the host (Eclipse IDE / CDT), see README: "previous trace record" command handler type (marker).
package org.eclipse.cdt.dsf.gdb.internal.commands;

public interface ISelectPrevTraceRecordHandler {
}
