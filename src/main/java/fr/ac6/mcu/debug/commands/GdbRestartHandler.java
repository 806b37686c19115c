/*
 * Runs Restart as two chained CLI commands on the session's executor: a target reset, then, once
 * it reports success, a continue. It is enabled only when the selection yields a command control
 * context and the session's command control uses the extended command factory. Every path ends the
 * request exactly once, with an error status on the first failure. It shares DsfResetHandler's
 * selection rule, and dispose releases the tracker.
 */
package fr.ac6.mcu.debug.commands;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.service.command.GDBExtendedCommandFactory_7_10;
import fr.ac6.mcu.debug.service.command.output.MIGDBContinue;
import fr.ac6.mcu.debug.service.command.output.MIGDBReset;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;
import org.eclipse.debug.core.commands.IRestartHandler;

/**
 * Restart command of MCU sessions: 'monitor reset halt' on the target, then continue.
 */
public class GdbRestartHandler implements IRestartHandler
{
	private final DsfExecutor fExecutor;
	private final DsfServicesTracker fTracker;

	/**
	 * The restart goes through the session's command control alone; the launch is not needed.
	 */
	public GdbRestartHandler(DsfSession session, ILaunch launch)
	{
		fExecutor = session.getExecutor();
		fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), session.getId());
	}

	public void dispose()
	{
		fTracker.dispose();
	}

	@Override
	public void canExecute(final IEnabledStateRequest request)
	{
		// No command is sent here; enablement depends only on the selection and the factory type.
		final ICommandControlDMContext ctx = DsfResetHandler.getControlContext(request.getElements());
		fExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				request.setEnabled(ctx != null && getFactory() != null);
				request.done();
			}
		});
	}

	@Override
	public boolean execute(final IDebugCommandRequest request)
	{
		final ICommandControlDMContext ctx = DsfResetHandler.getControlContext(request.getElements());
		fExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final GDBExtendedCommandFactory_7_10 factory = getFactory();
				if (ctx == null || factory == null)
				{
					request.setStatus(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "Restart is not available for the selection")); //$NON-NLS-1$
					request.done();
					return;
				}
				// Non-null here, because getFactory just found it within the same executor run.
				final IMICommandControl control = fTracker.getService(IMICommandControl.class);
				control.queueCommand(factory.createCLIGDBReset(ctx), new DataRequestMonitor<MIGDBReset>(fExecutor, null)
				{
					@Override
					protected void handleCompleted()
					{
						// A failed command or a reset the target refused both end the restart
						// before any continue.
						if (!isSuccess() || !getData().isResetOK())
						{
							// reports what the target answered, and the error GDB gave if any
							String answer = getData() != null ? getTargetAnswer(getData()) : ""; //$NON-NLS-1$
							// When the command ran but the reset was refused, the message is just
							// the target's answer; when the command failed, GDB's error comes
							// first, then a newline and any answer.
							request.setStatus(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "Target reset failed: " //$NON-NLS-1$
									+ (isSuccess() ? answer : getStatus().getMessage() + "\n" + answer))); //$NON-NLS-1$
							request.done();
							return;
						}
						// The continue is queued only after a confirmed reset, so the target is
						// never resumed from an unknown state.
						control.queueCommand(factory.createCLIGDBContinue(ctx), new DataRequestMonitor<MIGDBContinue>(fExecutor, null)
						{
							@Override
							protected void handleCompleted()
							{
								if (!isSuccess() || !getData().isContinueOK())
								{
									// A failed continue command passes on its own status; one that
									// ran but did not report success gets a generic error.
									request.setStatus(isSuccess() ? new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID,
											"Continue after reset failed") : getStatus()); //$NON-NLS-1$
								}
								request.done();
							}
						});
					}
				});
			}
		});
		return false;
	}

	/**
	 * @return the extended command factory of the session's command control, or null
	 */
	private GDBExtendedCommandFactory_7_10 getFactory()
	{
		IMICommandControl control = fTracker.getService(IMICommandControl.class);
		// A missing control, or one built with another factory, gives null, which disables
		// Restart.
		if (control != null && control.getCommandFactory() instanceof GDBExtendedCommandFactory_7_10)
		{
			return (GDBExtendedCommandFactory_7_10) control.getCommandFactory();
		}
		return null;
	}

	private static String getTargetAnswer(MIGDBReset result)
	{
		StringBuilder answer = new StringBuilder();
		// Joins the text of the stream records in the reset output and trims it; other out-of-band
		// records are skipped.
		for (MIOOBRecord rec : result.getMIOutput().getMIOOBRecords())
		{
			if (rec instanceof MIStreamRecord)
			{
				answer.append(((MIStreamRecord) rec).getString());
			}
		}
		return answer.toString().trim();
	}
}
