/*
 * Performs a reset of a running GDB session as a DSF service. It sends the launch configuration's
 * JTAG init commands to GDB one at a time, then stops and restarts breakpoint tracking for the
 * selected process, and finally issues 'continue'. Each step is queued from the completion
 * callback of the step before, all on the session executor, so the chain runs in order even though
 * every step is asynchronous. The launch and the result monitor handed to doReset are kept in
 * fields that those callbacks read. A failure at any step cancels the debug command request and
 * completes that monitor.
 */
package fr.ac6.mcu.debug.service;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.service.command.GDBExtendedCommandFactory_7_10;
import fr.ac6.mcu.debug.service.command.output.MIGDBContinue;
import fr.ac6.mcu.debug.service.command.output.MIGDBUserCommand;

import java.util.Hashtable;
import java.util.Map;
import java.util.Optional;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.osgi.framework.BundleContext;

public class GDBResetService extends AbstractDsfService implements IGDBResetFunctions 
{
	//------------------------------------------------------------------------
	//		Fields

	private ILaunch fLaunch;
	/**
	 * Set in doInitialize together with the factory below, so canDoReset and doReset rely on
	 * initialization having completed.
	 */
	private IMICommandControl fCommandControl;
	private CommandFactory fCommandFactory;
	private DsfSession fSession = null;
	/**
	 * A session-scoped tracker created in doInitialize, used later to fetch the breakpoints
	 * manager and disposed in shutdown.
	 */
	private DsfServicesTracker fTracker;
	private DsfExecutor fExecutor;

	/** Monitor completed once the reset sequence ends */
	private DataRequestMonitor<String> fDrm;

	//------------------------------------------------------------------------
	//		Constructors


	/**
	 * 
	 * @param session : GDB session
	 */
	public GDBResetService(DsfSession session)
	{
		super(session);
		
        fSession = session;
	    // Every request monitor in the reset chain runs its callback on this executor.
	    fExecutor = fSession.getExecutor();
	}

	@Override
	public void initialize(final RequestMonitor rm) 
	{
		// Base initialization runs first, and this service's own setup happens only if it
		// succeeds; otherwise rm receives the base failure.
		super.initialize(
				new ImmediateRequestMonitor(rm) 
				{
					@Override
					protected void handleSuccess() 
					{
						doInitialize(rm);
					}
				});
	}

	private void doInitialize(RequestMonitor rm)
	{
	    fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), fSession.getId());
	    // This lookup goes through the base class's tracker, while fTracker, created just above,
	    // serves the breakpoints lookup.
	    fCommandControl = getServicesTracker().getService(IMICommandControl.class);
        fCommandFactory = fCommandControl.getCommandFactory();

     	// Publishes the service under the IGDBResetFunctions name so that clients can obtain it
     	// from a services tracker by that interface.
     	register(new String[]{IGDBResetFunctions.class.getName()}, new Hashtable<String, String>());

    	rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) 
	{
		// Undoes doInitialize: the tracker is disposed and the service unregistered before the
		// base shutdown completes rm.
		fTracker.dispose();
		unregister();
		super.shutdown(rm);
	}
	
	//------------------------------------------------------------------------
	//		"IGDBResetFunctions" interface
	//------------------------------------------------------------------------
	
	@Override
	public void canDoReset(ICommandControlDMContext ctx,DataRequestMonitor<Boolean> rm)
	{
		// Reset support depends only on the session's command factory being the extended one that
		// can build the console commands used below; doReset applies the same test.
		rm.done(fCommandFactory instanceof GDBExtendedCommandFactory_7_10);
	}
	
	/**
	 * Runs the user-defined init commands, then restarts breakpoint tracking and continues.
	 * 
	 * @param ctx
	 * @param request
	 * @param launch
	 * @param drm
	 */
	@Override
	public void doReset(final ICommandControlDMContext ctx, IDebugCommandRequest request, ILaunch launch, DataRequestMonitor<String> drm)
	{
		if (fCommandFactory instanceof GDBExtendedCommandFactory_7_10)
		{
			GDBExtendedCommandFactory_7_10 factory = (GDBExtendedCommandFactory_7_10)fCommandFactory;
			// Kept for the asynchronous callbacks: fLaunch supplies the init commands, and fDrm is
			// completed when the chain ends, whatever the outcome.
			fLaunch = launch;
			fDrm = drm;
			
			initCmd(ctx, request, factory);
		}
	}
	
	
	private void initCmd(final ICommandControlDMContext ctx, final IDebugCommandRequest request,final GDBExtendedCommandFactory_7_10 factory) 
	{
		Map<String, Object> attributes = null;
		try {
			attributes = fLaunch.getLaunchConfiguration().getAttributes();
		} catch (CoreException e1) {
			// attributes stay null
		}
		// Reads the JTAG init commands from the launch configuration, with empty text as the
		// default when the attribute is absent.
		String userCommands = (String) CDebugUtils.getAttribute(attributes, "org.eclipse.cdt.debug.gdbjtag.core.initCommands", "");	 //$NON-NLS-1$

		if(!userCommands.isEmpty())
		{
			// Splits on the platform line separator. For example, 'a', a separator and 'b' give
			// two entries, and the call below passes first index 0 and last index 1, which is an
			// index, not a count.
			String cmds[] = userCommands.split (System.getProperty("line.separator"));
			execCommands(cmds,0,cmds.length-1,ctx, request, factory);
		}
		else
		{
			//if no user-defined command found do nothing
			request.cancel();
			// drm is completed on this path too, so the caller is not left waiting on the
			// cancelled request.
			fDrm.done();
		}
	}
	
	/* execute user available commands */ 
	private void execCommands(final String[] cmds, final int idCmd, final int nbCmds, final ICommandControlDMContext  ctx,final  IDebugCommandRequest request, final GDBExtendedCommandFactory_7_10 factory)
	{
		// Sends line idCmd and decides what to do only after its reply arrives; nbCmds holds the
		// last valid index. With two lines, index 0 succeeds, the callback recurses with 1, and
		// because 1 equals nbCmds the breakpoint step starts instead of another send.
		fCommandControl.queueCommand(factory.createCLIGDBUserCommand(ctx, cmds[idCmd]), 
				new DataRequestMonitor<MIGDBUserCommand>(fExecutor, null) 
		{
			@Override
			protected void handleCompleted() 
			{
						if(getData().isOK())
						{
								if(idCmd == nbCmds)
								{
									
									// The breakpoint step needs exactly one selected element whose
									// data-model context yields the container to track again.
									if( request.getElements().length == 1)
									{
										Object element =  request.getElements()[0];
										if( element instanceof IDMVMContext)
										{
											IContainerDMContext containerDmc = DMContexts.getAncestorOfType(((IDMVMContext) element).getDMContext(), 
													IContainerDMContext.class);
											CleanBreakpoints(ctx, factory, containerDmc, request);
										}
										else
										{
											request.cancel();
											fDrm.done();
											return;
										}
									}
									else
									{
										request.cancel();
										fDrm.done();
										return;
									}
								}
								else
								{
									execCommands(cmds, idCmd+1, nbCmds, ctx, request, factory);
								}
						}
						else
						{
							// The first failing line ends the chain, so the lines after it are
							// never sent.
							request.cancel();
							fDrm.done();
							IStatus status = getStatus();
							System.out.println("User command : " + cmds[idCmd] + " failure " + status + " " + status.getMessage());
						}
			}
		}
				);
	}



	private boolean CleanBreakpoints(final ICommandControlDMContext  ctx,final  GDBExtendedCommandFactory_7_10 factory,final IContainerDMContext containerDmc,final  IDebugCommandRequest request) 
	{
		// The breakpoints target is another ancestor of the same selected element; without it the
		// reset ends as cancelled.
		Optional<IBreakpointsTargetDMContext> context = getBPTargetDMContext(request);

		if(!context.isPresent())
		{
			request.cancel();
			fDrm.done();
			return false;
		}

		final IBreakpointsTargetDMContext bpTDMContext = context.get();

		MIBreakpointsManager miBPManager = fTracker.getService(MIBreakpointsManager.class);

		// Only the extended manager offers the stop and start tracking pair used here; any other
		// manager ends the reset as cancelled.
		if (miBPManager instanceof GDBExtendedBreakpointsManager_7_10)
		{
			final GDBExtendedBreakpointsManager_7_10 bpManager = (GDBExtendedBreakpointsManager_7_10)miBPManager;
			// Tracking is started again for the container only after stopping it on the target has
			// succeeded.
			bpManager.stopTrackingBreakpoints(bpTDMContext, new RequestMonitor(fExecutor, null) 
			{
				@Override
				protected void handleCompleted() 
				{
								if(isSuccess())
								{			        
									bpManager.startTrackingBpForProcess(
											containerDmc, new RequestMonitor(fExecutor, null) {
												@Override
												protected void handleCompleted() {
													// A failed restart of tracking is only logged, and
													// 'continue' is still sent.
													if(!isSuccess())
													{
														IStatus status = getStatus();
														System.out.println("'start tracking breakpoints' failure " + status + " " + status.getMessage());
													}
													doContinue(ctx,request,factory);
												}
											});  
								}
								else
								{
									request.cancel();
									fDrm.done();
									IStatus status = getStatus();
									System.out.println("'stop tracking breakpoints' failure " + status + " " + status.getMessage());
								}
				}
			});
		}
		else
		{
			request.cancel();
			fDrm.done();
		}
		// The result is false on every path and the caller ignores it; the outcome is reported
		// through fDrm.
		return false;
	}
	
	private void doContinue(final ICommandControlDMContext ctx,final IDebugCommandRequest request,final GDBExtendedCommandFactory_7_10 factory) 
	{
		fCommandControl.queueCommand(factory.createCLIGDBContinue(ctx), new DataRequestMonitor<MIGDBContinue>(fExecutor, null)
		{
			@Override
			protected void handleCompleted() 
			{
				// fDrm is completed whether or not GDB accepted 'continue'; on failure only the
				// request is cancelled.
				if(!getData().isContinueOK())
				{
					request.cancel();
					IStatus status = getStatus();
					System.out.println("'Continue' failure " + status + " " + status.getMessage());
				}
				
				fDrm.done();
			}
		});
	}
	
	private Optional<IBreakpointsTargetDMContext> getBPTargetDMContext(IDebugCommandRequest request) 
	{
		// Exactly one selected element is required, matching the check in execCommands; any other
		// selection yields an empty Optional.
		if ( request.getElements().length == 1 && request.getElements()[0] instanceof IDMVMContext) 
		{
			IDMVMContext context = (IDMVMContext)request.getElements()[0];

			IBreakpointsTargetDMContext controlDmc = 
					DMContexts.getAncestorOfType( context.getDMContext(), IBreakpointsTargetDMContext.class);

			if (controlDmc != null) {
				return Optional.of(controlDmc);
			}
			return Optional.empty();
		}
		return Optional.empty();
	}
	
	@Override
	protected BundleContext getBundleContext() 
	{
		return MCUDebugPlugin.getBundleContext();
	}
}
