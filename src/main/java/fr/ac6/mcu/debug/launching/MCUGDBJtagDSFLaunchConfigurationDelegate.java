package fr.ac6.mcu.debug.launching;

import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPTING_MODE;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.defaultOpenOcdCommand;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.openocd.engine.OpenOCDScriptGenerator;
import fr.ac6.mcu.debug.openocd.processanalyzer.logger.OpenOCDStreamsProxy;
import fr.ac6.mcu.debug.openocd.setup.IMCUDebugOpenOCDSetupManager;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDSetupManagerFactory;
import fr.ac6.mcu.debug.openocd.variables.OpenOCDEnvironmentVariableResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFLaunchConfigurationDelegate;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.RuntimeProcess;

/**
 * Launch delegate of MCU debug configurations: brings the OpenOCD setup up to date, starts
 * OpenOCD, then the GDB session with the MCU services.
 */
public class MCUGDBJtagDSFLaunchConfigurationDelegate extends GDBJtagDSFLaunchConfigurationDelegate
{
	/** Code of the status of an OpenOCD process ending in error, handled by OpenOcdStatusProcessHandler */
	public static final int OPENOCD_PROCESS_ERROR_CODE = 10006;

	/** What OpenOCD prints, followed by the GDB port, once it serves GDB */
	private static final String OPENOCD_READY = "Listening on port "; //$NON-NLS-1$

	/**
	 * In milliseconds; with the 100 ms poll this allows about 300 checks.
	 */
	private static final long OPENOCD_START_TIMEOUT = 30000;

	/** An option: a quoted string or a word */
	private static final Pattern OPTION = Pattern.compile("\"([^\"]*)\"|(\\S+)"); //$NON-NLS-1$

	/**
	 * @return the project the configuration names, or null when it names none
	 */
	public static IProject getProject(ILaunchConfiguration configuration)
	{
		// An unreadable attribute is printed and treated like an empty one, giving null.
		String projectName = ""; //$NON-NLS-1$
		try
		{
			if (configuration != null)
			{
				projectName = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
		return projectName.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}

	public static ILaunchManager getLaunchManager()
	{
		return DebugPlugin.getDefault().getLaunchManager();
	}

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException
	{
		// Every launch of this type is an MCUGdbLaunch, which getServicesSequence casts to.
		return new MCUGdbLaunch(configuration, mode, null);
	}

	@Override
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration configuration, String version)
	{
		return new MCUDebugServicesFactory(version, configuration);
	}

	@Override
	protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor monitor)
	{
		return new GDBExtendedServicesLaunchSequence(session, (MCUGdbLaunch) launch, monitor);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
		// OpenOCD must be serving before the superclass starts GDB. If it fails, the exception is
		// thrown before any GDB session exists.
		startOpenOCD(configuration, launch);
		try
		{
			super.launch(configuration, mode, launch, monitor);
		}
		catch (CoreException e)
		{
			// RuntimeProcess adds OpenOCD to the launch, so terminating the launch also stops
			// OpenOCD when GDB fails to start.
			launch.terminate();
			throw e;
		}
	}

	/**
	 * Starts OpenOCD with the configuration's script, the reference script folder, the GDB port
	 * and the other options, and waits until it serves GDB. When it ends before, its output goes
	 * to the OpenOCD status handler and the launch fails with it.
	 */
	private void startOpenOCD(ILaunchConfiguration configuration, ILaunch launch) throws CoreException
	{
		IMCUDebugOpenOCDSetupManager setupManager = MCUDebugOpenOCDSetupManagerFactory.createOpenOCDSetupManager(configuration);
		if (setupManager == null)
		{
			throw new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "Unsupported OpenOCD setup")); //$NON-NLS-1$
		}
		// The script is regenerated only in automated mode; otherwise the configured script is
		// used as is.
		if (OpenOCDScriptingMode.AUTOMATED_BUILD.equals(OpenOCDScriptingMode.fromConfigurationAttributeKey(
				configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", DEFAULT_OPENOCD_SCRIPTING_MODE)))) //$NON-NLS-1$
		{
			new OpenOCDScriptGenerator(configuration).generate();
		}
		File script = OpenOCDEnvironmentVariableResolver.resolveOpenOCDScriptPath(configuration);
		if (script == null || !script.exists())
		{
			throw new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "OpenOCD script not found: " //$NON-NLS-1$
					+ configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", ""))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		List<String> commandLine = new ArrayList<String>();
		// Only the command goes through variable substitution; the other options are passed
		// literally.
		commandLine.add(VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(
				configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", defaultOpenOcdCommand))); //$NON-NLS-1$
		commandLine.add("-f"); //$NON-NLS-1$
		commandLine.add(script.getAbsolutePath());
		commandLine.add("-s"); //$NON-NLS-1$
		commandLine.add(setupManager.getReferenceOpenOCDScriptRepository().getAbsolutePath());
		// The same port goes to gdb_port and to the ready line waited for below: "Listening on
		// port 3333" by default.
		int port = configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 3333); //$NON-NLS-1$
		commandLine.add("-c"); //$NON-NLS-1$
		commandLine.add("gdb_port " + port); //$NON-NLS-1$
		// Quotes group words and are dropped: -d3 "-c init" gives "-d3" and "-c init". A pair of
		// empty quotes gives an empty argument.
		Matcher option = OPTION.matcher(configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS", "")); //$NON-NLS-1$ //$NON-NLS-2$
		while (option.find())
		{
			commandLine.add(option.group(1) != null ? option.group(1) : option.group(2));
		}

		IProject project = getProject(configuration);
		// With no existing project, the working directory is null, which DebugPlugin.exec treats
		// as the current one.
		Process systemProcess = DebugPlugin.exec(commandLine.toArray(new String[commandLine.size()]),
				project != null && project.exists() ? project.getLocation().toFile() : null);
		RuntimeProcess openOCD = new RuntimeProcess(launch, systemProcess, "OpenOCD", null) //$NON-NLS-1$
		{
			@Override
			protected IStreamsProxy createStreamsProxy()
			{
				return new OpenOCDStreamsProxy(getSystemProcess(), null);
			}
		};

		// OpenOCD logs on its error stream, which the proxy gives as the output
		IStreamMonitor output = openOCD.getStreamsProxy().getOutputStreamMonitor();
		long deadline = System.currentTimeMillis() + OPENOCD_START_TIMEOUT;
		try
		{
			// The accumulated output is searched again on each poll, so a ready line anywhere in
			// it counts.
			while (!output.getContents().contains(OPENOCD_READY + port))
			{
				if (openOCD.isTerminated() || System.currentTimeMillis() > deadline)
				{
					// let the stream readers take the last lines
					Thread.sleep(300);
					// Terminated in both cases, so an OpenOCD that timed out does not keep
					// running.
					openOCD.terminate();
					String trace = output.getContents().trim();
					// The handler gets the whole trace as the exception's message. The thrown
					// exception carries it as its own message.
					IStatus status = new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, OPENOCD_PROCESS_ERROR_CODE,
							"OpenOCD ended before serving GDB", new Exception(trace)); //$NON-NLS-1$
					IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
					// With no status handler registered, the failure is only thrown.
					if (handler != null)
					{
						handler.handleStatus(status, this);
					}
					throw new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, OPENOCD_PROCESS_ERROR_CODE, trace, null));
				}
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e)
		{
			openOCD.terminate();
			throw new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "OpenOCD start interrupted", e)); //$NON-NLS-1$
		}
	}
}
