package fr.ac6.mcu.debug;

import fr.ac6.mcu.ide.MCUIdePlugin;

import java.io.File;

/**
 * The installed copies of the plug-in's OpenOCD resources: the start-up merges the plug-in's
 * resources/openocd folder into the roaming folder, as &lt;roaming&gt;/openocd.
 */
public class MCUDebugResources {

	public static final String OPENOCD_FOLDER = "openocd"; //$NON-NLS-1$

	public static final String OPENOCD_SCRIPT_TEMPLATE = "templates/openocd_script.cfg.vm"; //$NON-NLS-1$

	public static final String OPENOCD_PROCESS_ERROR_TRACE = "traces/openocd_error_traces.xml"; //$NON-NLS-1$

	/**
	 * Holds only constants and static helpers; no instances.
	 */
	private MCUDebugResources() {
	}

	/**
	 * @return &lt;roaming&gt;/openocd, where the OpenOCD resources are installed
	 */
	public static File getOpenOcdLocation() {
		// Follows MCUIdePlugin's roaming location. Nothing here checks that the folder exists.
		return new File(MCUIdePlugin.getRoamingLocation(), OPENOCD_FOLDER);
	}

	/**
	 * @return the installed Velocity template of the generated OpenOCD scripts
	 */
	public static File getOpenOcdScriptTemplate() {
		// Resolves, for example, to <roaming>/openocd/templates/openocd_script.cfg.vm.
		return new File(getOpenOcdLocation(), OPENOCD_SCRIPT_TEMPLATE);
	}

	/**
	 * @return the installed reference traces of OpenOCD failures (read by OpenOcdTraceParser)
	 */
	public static File getOpenOcdProcessErrorTrace() {
		return new File(getOpenOcdLocation(), OPENOCD_PROCESS_ERROR_TRACE);
	}

}
