// Stand-in for the host (Eclipse IDE / CDT), see README: the stepping controller of a session's views (nothing to coordinate here).
package org.eclipse.cdt.dsf.debug.ui.viewmodel;

import org.eclipse.cdt.dsf.service.DsfSession;

public class SteppingController {
	public SteppingController(DsfSession session) {}
	public void dispose() {}
}
