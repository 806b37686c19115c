/*
 * Setup manager for launch configurations that use the common OpenOCD scripting modes. The nested
 * enum ties each mode to the key stored in the launch configuration and to the label shown in the
 * setup tab. The manager keeps the configuration it was built for and resolves the script
 * repository through OpenOCDEnvironmentVariableResolver.
 */
package fr.ac6.mcu.debug.openocd.setup;

import fr.ac6.mcu.debug.openocd.variables.OpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.debug.ui.LaunchMessages;

import java.io.File;

import org.eclipse.debug.core.ILaunchConfiguration;

public class MCUDebugOpenOCDCommonSetupManager implements IMCUDebugOpenOCDSetupManager {

	public enum OpenOCDScriptingMode {

		/**
		 * AUTOMATED_BUILD is the only default mode and is stored as "automated".
		 */
		AUTOMATED_BUILD("automated", LaunchMessages.LaunchConfigurationOpenOCDSetupTab_AutomatedScriptingMode_RadioBtn_Text, true),

		END_USER_PROVIDED("provided", LaunchMessages.LaunchConfigurationOpenOCDSetupTab_EndUserProvidedScriptingMode_RadioBtn_Text, false);

		private final boolean isDefault;
		
		private final String attributeKey;
		
		private final String decorationLabel;

		private OpenOCDScriptingMode(final String attributeKey, final String decorationLabel) {
			this(attributeKey, decorationLabel, false);
		}

		private OpenOCDScriptingMode(final String attributeKey, final String decorationLabel,
				final boolean isDefault) {
			this.attributeKey = attributeKey;
			this.decorationLabel = decorationLabel;
			this.isDefault = isDefault;
		}

		public boolean isDefault() {
			return isDefault;
		}
		
		/**
		 * @param attributeKey The openOCD scripting mode as read from the launch configuration attribute
		 * @return the OpenOCDScriptingMode corresponding to the input key from launch configuration attribute, and null otherwise
		 */
		public static OpenOCDScriptingMode fromConfigurationAttributeKey(final String attributeKey) {
			
			// Matching ignores case, so "Provided" gives END_USER_PROVIDED; null or an unknown key
			// returns null rather than a default mode.
			if (attributeKey != null) {
				
				for (OpenOCDScriptingMode scriptingMode : OpenOCDScriptingMode.values()) {
					if (attributeKey.equalsIgnoreCase(scriptingMode.attributeKey)) {
						return scriptingMode;
					}
				}
			
			}
			
			return null;

		}
		
		public String getDecorationLabel() {
			return decorationLabel;
		}
		
		public String getConfigurationAttributeKey() {
			return attributeKey;
		}

		/**
		 * Returns the label, so widgets that display the enum show the localized text.
		 */
		@Override
		public String toString() {
			return getDecorationLabel();
		}

	}
	
	/**
	 * Relative path, e.g. openocd/st_scripts where the separator is '/'.
	 */
	public static final String OPENOCD_SCRIPTS_DIR = "openocd" + File.separatorChar + "st_scripts";
	
	private ILaunchConfiguration launchConfig;
	
	/**
	 * Private, so any instance built outside this class has a launch configuration.
	 */
	private MCUDebugOpenOCDCommonSetupManager() {
		super();
	}
	
	public MCUDebugOpenOCDCommonSetupManager(final ILaunchConfiguration launchConfig) {
		this.launchConfig = launchConfig;
	}

	public ILaunchConfiguration getLaunchConfig() {
		return launchConfig;
	}

	@Override
	public File getReferenceOpenOCDScriptRepository() {
		return OpenOCDEnvironmentVariableResolver.getCommonReferenceOpenOCDScriptRepository();
	}

}
