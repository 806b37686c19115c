package fr.ac6.mcu.debug.openocd;

import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode;
import fr.ac6.mcu.debug.ui.LaunchMessages;
import fr.ac6.mcu.ide.core.ITargetPart.DebugDevice;
import fr.ac6.mcu.ide.core.ITargetPart.DebugInterface;

/**
 * Default values of the OpenOCD attributes of a launch configuration, stored as the debugger tab
 * stores them (booleans and the frequency as text).
 */
public interface IOPENOCDLaunchConfigurationConstants {

	String defaultGdbCommand = "gdb"; //$NON-NLS-1$

	String defaultOpenOcdCommand = "openocd"; //$NON-NLS-1$

	/**
	 * Scripting mode the setup manager factory reads when the configuration has no script choice
	 * attribute.
	 */
	String DEFAULT_OPENOCD_SCRIPTING_MODE = OpenOCDScriptingMode.AUTOMATED_BUILD.getConfigurationAttributeKey();

	String DEFAULT_OPENOCD_SCRIPT_IS_LEGACY = Boolean.FALSE.toString();

	String DEFAULT_OPENOCD_INTERFACE = DebugInterface.SWD.getXmlKey();

	/** The default interface's highest frequency, written as Double.toString writes it ("4000000.0"). */
	String DEFAULT_OPENOCD_INTERFACE_FREQUENCY = DebugInterface.SWD.getMaxSupportedFrequency().toString();

	/**
	 * Also the fallback device of the script generator when a stored key matches no device.
	 */
	String DEFAULT_OPENOCD_DEVICE = DebugDevice.ST_LINK_V2_1.getXmlKey();

	String DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED = Boolean.FALSE.toString();

	/**
	 * Read back with Boolean.valueOf, so any stored text other than "true" (ignoring case) means
	 * false.
	 */
	String DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED = Boolean.TRUE.toString();

	String DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED = Boolean.TRUE.toString();

	/**
	 * How the target is reset when OpenOCD connects and on a reset request.
	 */
	public enum ResetMode {

		/** Reset through the core (SYSRESETREQ): works without the reset line wired. */
		SOFTWARE_SYSTEM_RESET("software_system_reset", LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Soft_Text),

		/** Reset through the probe's reset line (NRST). */
		HARDWARE_RESET("hardware_reset", LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Hard_Text),

		/** Reset line held while connecting: reaches a target that sleeps or disables its debug pins. */
		CONNECT_UNDER_RESET("connect_under_reset", LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_ConnectUnderReset_Text);

		private final String attributeKey;

		private final String decorationLabel;

		private ResetMode(final String attributeKey, final String decorationLabel) {
			this.attributeKey = attributeKey;
			this.decorationLabel = decorationLabel;
		}

		public String getConfigurationAttributeKey() {
			return attributeKey;
		}

		public String getDecorationLabel() {
			return decorationLabel;
		}

		/**
		 * Serves both as the attribute default and as the fallback for an unknown stored key.
		 */
		public static ResetMode getDefault() {
			return SOFTWARE_SYSTEM_RESET;
		}

		/**
		 * @return the reset mode of that key, ignoring case, and null for null or an unknown key
		 */
		public static ResetMode fromConfigurationAttributeKey(final String attributeKey) {
			// A null key matches nothing, because equalsIgnoreCase(null) is false.
			for (ResetMode mode : values()) {
				if (mode.attributeKey.equalsIgnoreCase(attributeKey)) {
					return mode;
				}
			}
			return null;
		}

		/**
		 * A viewer that shows the enum shows the label; store getConfigurationAttributeKey
		 * instead.
		 */
		@Override
		public String toString() {
			return getDecorationLabel();
		}

	}

}
