package fr.ac6.mcu.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Service interface for the target reset action, looked up in the DSF session.
 */
public interface IGDBResetFunctions extends IDsfService 
{
    	/**
    	 * Tells whether a reset can be done.
    	 * 
    	 * @param ctx
    	 * @param rm
    	 */
		void canDoReset(final ICommandControlService.ICommandControlDMContext ctx,DataRequestMonitor<Boolean> rm);
    	
		/**
    	 * Performs the reset.
    	 * 
    	 * @param ctx
    	 * @param request
    	 * @param launch
    	 * @param drm
    	 */
    	void doReset(final ICommandControlService.ICommandControlDMContext ctx, IDebugCommandRequest request, ILaunch launch, DataRequestMonitor<String> drm);
}
