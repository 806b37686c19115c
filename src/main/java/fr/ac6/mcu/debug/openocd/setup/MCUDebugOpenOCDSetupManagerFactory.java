package fr.ac6.mcu.debug.openocd.setup;

import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Picks the OpenOCD setup manager of a launch configuration from its scripting mode.
 */
public class MCUDebugOpenOCDSetupManagerFactory {

	private MCUDebugOpenOCDSetupManagerFactory() {
	}

	/**
	 * @return the common manager for a common scripting mode (the default when the attribute is
	 *         absent); for a legacy one, the legacy manager after it converted the configuration to
	 *         the common form; null for a null configuration, an unknown mode or a failed conversion
	 */
	public static IMCUDebugOpenOCDSetupManager createOpenOCDSetupManager(final ILaunchConfiguration launchConfig) {
		if (launchConfig == null) {
			return null;
		}
		try {
			String scriptingChoice = launchConfig.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", //$NON-NLS-1$
					IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPTING_MODE);
			// The common modes are tested first, so a key known to both enums gets the common
			// manager.
			if (MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode.fromConfigurationAttributeKey(scriptingChoice) != null) {
				return new MCUDebugOpenOCDCommonSetupManager(launchConfig);
			}
			if (MCUDebugOpenOCDLegacySetupManager.OpenOCDScriptingMode.fromConfigurationAttributeKey(scriptingChoice) != null) {
				return new MCUDebugOpenOCDLegacySetupManager(launchConfig, true);
			}
		}
		catch (CoreException e) {
			// A failed attribute read ends in a null manager.
			e.printStackTrace();
		}
		return null;
	}

}
