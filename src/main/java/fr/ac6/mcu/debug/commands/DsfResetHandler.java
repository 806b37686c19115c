/*
 * Answers and runs the Reset command by finding the command control context of the selection,
 * then, on the session's executor, getting the session's IGDBResetFunctions service and passing on
 * to canDoReset or doReset. Both methods finish the request asynchronously from the executor.
 * getControlContext is shared with GdbRestartHandler, and dispose releases the services tracker.
 */
package fr.ac6.mcu.debug.commands;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.service.IGDBResetFunctions;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

/**
 * Reset command of DSF sessions: asks the session's reset service, for the command control
 * context of the selected element.
 */
public class DsfResetHandler implements IResetHandler
{
	/**
	 * Service lookups and reset calls are made on this executor, the session's own thread.
	 */
	private final DsfExecutor fExecutor;
	private final DsfServicesTracker fTracker;
	private final ILaunch fLaunch;

	public DsfResetHandler(DsfSession session, ILaunch launch)
	{
		fExecutor = session.getExecutor();
		// Must be released through dispose once the handler is no longer used.
		fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), session.getId());
		fLaunch = launch;
	}

	public void dispose()
	{
		fTracker.dispose();
	}

	@Override
	public void canExecute(final IEnabledStateRequest request)
	{
		// The context is computed on the caller's thread, before the work moves to the executor.
		final ICommandControlDMContext ctx = getControlContext(request.getElements());
		fExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				IGDBResetFunctions resetService = fTracker.getService(IGDBResetFunctions.class);
				// No single DSF element or no reset service disables the command.
				if (ctx == null || resetService == null)
				{
					request.setEnabled(false);
					request.done();
					return;
				}
				resetService.canDoReset(ctx, new DataRequestMonitor<Boolean>(fExecutor, null)
				{
					@Override
					protected void handleCompleted()
					{
						// Enabled only when the query succeeded and answered true; a failed query
						// disables.
						request.setEnabled(isSuccess() && getData());
						request.done();
					}
				});
			}
		});
	}

	@Override
	public boolean execute(final IDebugCommandRequest request)
	{
		final ICommandControlDMContext ctx = getControlContext(request.getElements());
		fExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				IGDBResetFunctions resetService = fTracker.getService(IGDBResetFunctions.class);
				if (ctx == null || resetService == null)
				{
					request.setStatus(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "No reset service for the selection")); //$NON-NLS-1$
					request.done();
					return;
				}
				// The request and the launch go to the service; the monitor closes the request
				// whatever the outcome.
				resetService.doReset(ctx, request, fLaunch, new DataRequestMonitor<String>(fExecutor, null)
				{
					@Override
					protected void handleCompleted()
					{
						request.done();
					}
				});
			}
		});
		// Returning false tells the debug framework the command does not stay enabled while it
		// runs.
		return false;
	}

	/**
	 * @return the command control context of the single selected debug view element, or null
	 */
	static ICommandControlDMContext getControlContext(Object[] elements)
	{
		// One IDMVMContext only; an empty, multiple or non-DSF selection gives null.
		if (elements.length == 1 && elements[0] instanceof IDMVMContext)
		{
			return DMContexts.getAncestorOfType(((IDMVMContext) elements[0]).getDMContext(), ICommandControlDMContext.class);
		}
		return null;
	}
}
