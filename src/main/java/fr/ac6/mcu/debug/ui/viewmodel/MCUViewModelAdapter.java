package fr.ac6.mcu.debug.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * View model adapter of MCU sessions: content, model proxies and columns of the debug views.
 */
@SuppressWarnings("restriction")
public class MCUViewModelAdapter extends GdbViewModelAdapter
{
	/**
	 * Passes the session and stepping controller unchanged to GdbViewModelAdapter.
	 */
	public MCUViewModelAdapter(DsfSession session, SteppingController controller)
	{
		super(session, controller);
	}
}
