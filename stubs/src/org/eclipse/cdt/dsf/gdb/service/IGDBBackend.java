// Stand-in for the host (Eclipse IDE / CDT), see README: the GDB process of a session.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.IMIBackend;

public interface IGDBBackend extends IMIBackend {
}
