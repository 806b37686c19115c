// Stand-in for the host (Eclipse IDE / CDT), see README: the view model adapter of a GDB session (no views are drawn here).
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMAdapter;

public class GdbViewModelAdapter implements IVMAdapter {
	public GdbViewModelAdapter(DsfSession session, SteppingController controller) {}
	public void dispose() {}
}
