package fr.ac6.mcu.debug.openocd.engine;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.MCUDebugResources;
import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.ResetMode;
import fr.ac6.mcu.debug.ui.LaunchMessages;
import fr.ac6.mcu.ide.MCUIdeResources;
import fr.ac6.mcu.ide.core.ITargetPart.DebugDevice;
import fr.ac6.mcu.ide.core.ITargetPart.DebugDeviceLegacy;
import fr.ac6.mcu.ide.core.ITargetPart.DebugInterface;
import fr.ac6.mcu.ide.core.Mcu;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Writes the local OpenOCD script of a launch configuration, &lt;project&gt;/&lt;configuration
 * name&gt;.cfg, from the installed Velocity template and the configuration's settings.
 */
public class OpenOCDScriptGenerator {

	/**
	 * Appended to the configuration name, so configuration "app" gives app.cfg in the project
	 * folder.
	 */
	public static final String LOCAL_SCRIPT_EXTENSION = ".cfg"; //$NON-NLS-1$

	private final ILaunchConfiguration launchConfig;

	public OpenOCDScriptGenerator(final ILaunchConfiguration launchConfig) {
		this.launchConfig = launchConfig;
	}

	/**
	 * @return the local script of that configuration, in its project, and null without a project
	 */
	public static File getLocalScriptFile(final ILaunchConfiguration launchConfig) {
		if (launchConfig == null) {
			return null;
		}
		return getLocalScriptFile(MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(launchConfig), launchConfig.getName());
	}

	/**
	 * @return &lt;project location&gt;/&lt;configuration name&gt;.cfg, and null without a project or a name
	 */
	public static File getLocalScriptFile(final IProject project, final String configurationName) {
		// getLocation can return null; no file path can be built then.
		if (project == null || project.getLocation() == null || configurationName == null) {
			return null;
		}
		return new File(project.getLocation().toFile(), configurationName + LOCAL_SCRIPT_EXTENSION);
	}

	/**
	 * Fills the template with the configuration's settings and writes the local script. Without an
	 * existing project nothing is written. On a missing or invalid template, a setting the template
	 * cannot use, a Velocity start failure or a write failure, an error dialog tells it and no script
	 * is written.
	 *
	 * @return true when the local script was written
	 */
	public boolean generate() {
		IProject project = launchConfig == null ? null : MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(launchConfig);
		File scriptFile = getLocalScriptFile(project, launchConfig == null ? null : launchConfig.getName());
		// A non-null scriptFile implies a non-null project, so exists() is reached only with a
		// project. A project that no longer exists gets no script.
		if (scriptFile == null || !project.exists()) {
			return false;
		}
		File templateFile = MCUDebugResources.getOpenOcdScriptTemplate();
		// A missing template is reported before Velocity starts.
		if (!templateFile.isFile()) {
			showError(LaunchMessages.OpenOcdScriptGenerator_Error_MissingTemplate_Dialog_Text, templateFile, null);
			return false;
		}

		VelocityEngine engine = new VelocityEngine();
		try {
			// The file loader reads only from the template's folder, so the template is then asked
			// for by its bare name.
			engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "file"); //$NON-NLS-1$
			engine.setProperty(RuntimeConstants.FILE_RESOURCE_LOADER_PATH, templateFile.getParent());
			engine.setProperty(RuntimeConstants.INPUT_ENCODING, StandardCharsets.UTF_8.name());
			// a reference the context lacks is an error, not a literal "$name" in the script
			engine.setProperty(RuntimeConstants.RUNTIME_REFERENCES_STRICT, true);
			// Velocity reports start failures as runtime exceptions, caught below.
			engine.init();
		}
		catch (RuntimeException e) {
			showError(LaunchMessages.OpenOcdScriptGenerator_Error_VelocityInitialization_Dialog_Text, templateFile, e);
			return false;
		}

		Template template;
		try {
			// Still reachable if the file disappears between the isFile check and loading.
			template = engine.getTemplate(templateFile.getName());
		}
		catch (ResourceNotFoundException e) {
			showError(LaunchMessages.OpenOcdScriptGenerator_Error_MissingTemplate_Dialog_Text, templateFile, e);
			return false;
		}
		catch (ParseErrorException e) {
			showError(LaunchMessages.OpenOcdScriptGenerator_Error_InvalidTemplate_Dialog_Text, templateFile, e);
			return false;
		}

		// The script is merged in memory first, so a merge failure leaves any existing script on
		// disk untouched.
		StringWriter script = new StringWriter();
		try {
			template.merge(createContext(), script);
		}
		catch (CoreException | RuntimeException e) {
			showError(LaunchMessages.OpenOcdScriptGenerator_Error_InvalidTemplateContext_Dialog_Text, templateFile, e);
			return false;
		}

		try {
			// Creates the file or replaces its whole content.
			Files.write(scriptFile.toPath(), script.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e) {
			showError(LaunchMessages.OpenOcdScriptGenerator_Error_IOAccess_Dialog_Text, scriptFile, e);
			return false;
		}
		// The script sits directly in the project folder, so a one-level refresh lets the
		// workspace see it.
		try {
			// only first level is enough
			project.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
		}
		catch (CoreException e) {
			// the script is written, the resource tree is refreshed later
		}
		return true;
	}

	/**
	 * The template's variables: configName, mcuName, boardName, targetScript (absent for an unknown
	 * MCU), deviceName, interfaceScript, interfaceName, transport (swd or jtag), frequency (Hz),
	 * frequencyKHz, frequencyLabel, resetMode (attribute key of ResetMode), lowPower,
	 * stopWatchdog and shareable (booleans).
	 */
	private VelocityContext createContext() throws CoreException {
		VelocityContext context = new VelocityContext();
		context.put("configName", launchConfig.getName()); //$NON-NLS-1$

		// An empty or unknown name gives no Mcu: mcuName is then the raw text and targetScript is
		// absent, so a template that uses $targetScript fails the merge under strict references.
		String mcuName = launchConfig.getAttribute("DEBBUGER_MCU_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
		Mcu mcu = MCUIdeResources.getInstance().getMcu(mcuName);
		context.put("mcuName", mcu != null ? mcu.getName() : mcuName); //$NON-NLS-1$
		if (mcu != null) {
			context.put("targetScript", mcu.getOpenOcdTargetScript()); //$NON-NLS-1$
		}
		context.put("boardName", launchConfig.getAttribute("DEBBUGER_BOARD_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Older keys are mapped first, then current keys, then the default device. For example,
		// "ST-LinkV2" gives ST_LINK_V2.
		String deviceKey = launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE); //$NON-NLS-1$
		DebugDeviceLegacy legacyDevice = DebugDeviceLegacy.fromXmlKey(deviceKey);
		DebugDevice device = legacyDevice != null ? legacyDevice.getCommon() : DebugDevice.fromXmlKey(deviceKey);
		if (device == null) {
			device = DebugDevice.fromXmlKey(IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE);
		}
		context.put("deviceName", device.getDecorationLabel()); //$NON-NLS-1$
		context.put("interfaceScript", device.getOpenOcdInterfaceScript()); //$NON-NLS-1$

		// An unknown interface key falls back to SWD.
		DebugInterface dbgIF = DebugInterface.fromXmlKey(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_INTERFACE", //$NON-NLS-1$
				IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE));
		if (dbgIF == null) {
			dbgIF = DebugInterface.fromXmlKey(IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE);
		}
		context.put("interfaceName", dbgIF.getDecorationLabel()); //$NON-NLS-1$
		context.put("transport", dbgIF.getXmlKey()); //$NON-NLS-1$

		// Stored as text. Text that does not parse falls back to the interface's highest
		// frequency.
		Double frequency;
		try {
			frequency = Double.valueOf(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_INTERFACE_FREQUENCY", //$NON-NLS-1$
					IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE_FREQUENCY));
		}
		catch (NumberFormatException e) {
			frequency = dbgIF.getMaxSupportedFrequency();
		}
		context.put("frequency", frequency); //$NON-NLS-1$
		// Rounded to whole kHz: 1800000 gives 1800 and 562000 gives 562.
		context.put("frequencyKHz", Math.round(frequency / 1000d)); //$NON-NLS-1$
		context.put("frequencyLabel", DebugInterface.getReadableFrequency(frequency)); //$NON-NLS-1$

		// An unknown stored mode is replaced by the default mode, so resetMode is always a valid
		// key.
		ResetMode resetMode = ResetMode.fromConfigurationAttributeKey(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_RESET_MODE", //$NON-NLS-1$
				ResetMode.getDefault().getConfigurationAttributeKey()));
		context.put("resetMode", (resetMode != null ? resetMode : ResetMode.getDefault()).getConfigurationAttributeKey()); //$NON-NLS-1$

		context.put("lowPower", Boolean.valueOf(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED", //$NON-NLS-1$ //$NON-NLS-2$
				IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED)));
		context.put("stopWatchdog", Boolean.valueOf(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED", //$NON-NLS-1$ //$NON-NLS-2$
				IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED)));
		context.put("shareable", Boolean.valueOf(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE_SHAREABLE_ALLOWED", //$NON-NLS-1$ //$NON-NLS-2$
				IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED)));
		return context;
	}

	/**
	 * Shows the message, bound to the file's path, in an error dialog on the workbench's active
	 * shell; from another thread than the UI one, the dialog opens later on the UI thread.
	 */
	private static void showError(final String message, final File file, final Throwable cause) {
		// The file's absolute path fills the {0} placeholder of the message.
		final String text = NLS.bind(message, file.getAbsolutePath());
		// Without a cause, which is the case for a template that is not a file, the status says
		// which file is missing.
		final IStatus status = new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID,
				cause != null && cause.getMessage() != null ? cause.getMessage() : "Missing file " + file.getAbsolutePath(), cause); //$NON-NLS-1$
		Runnable openDialog = new Runnable() {

			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// Without an active window, the dialog opens with a null parent shell.
				Shell shell = window != null ? window.getShell() : null;
				ErrorDialog.openError(shell, LaunchMessages.OpenOcdScriptGenerator_Error_Dialog_Title, text, status);
			}
		};
		Display display = PlatformUI.getWorkbench().getDisplay();
		// Display.getCurrent is null off the UI thread. There the dialog is queued, and generate
		// has already returned false before it shows.
		if (Display.getCurrent() == display) {
			openDialog.run();
		}
		else {
			display.asyncExec(openDialog);
		}
	}

}
