/*
 * Reads the old OpenOCD settings of a launch configuration and can rewrite them into the common
 * form. The constructor loads three string attributes: the scripting choice, the script path and a
 * combined "device::interface" value, storing empty ones as null. convert maps the choice to a
 * legacy mode and splits the combined value into device and interface keys. It then resolves the
 * script path and copies a script found at the project root into the project's local script file.
 * Finally it saves the new attributes and returns a common manager for the same configuration.
 */
package fr.ac6.mcu.debug.openocd.setup;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.openocd.engine.OpenOCDScriptGenerator;
import fr.ac6.mcu.debug.openocd.variables.OpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.debug.ui.LaunchMessages;
import fr.ac6.mcu.ide.core.ITargetPart;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class MCUDebugOpenOCDLegacySetupManager implements IMCUDebugOpenOCDSetupManager {

	/**
	 * Legacy modes; convert accepts any of them as a sign that the configuration still uses the
	 * old setup.
	 */
	public enum OpenOCDScriptingMode {

		/**
		 * SCRIPT_FROM_GLOBAL is the only default mode and is stored as "global".
		 */
		SCRIPT_FROM_GLOBAL("global", LaunchMessages.LaunchConfigurationOpenOCDSetupTab_OpenOcdConfigurationScript_LegacyDefaultScriptingMode_RadioBtn_Text, true),

		SCRIPT_FROM_LOCAL("local", LaunchMessages.LaunchConfigurationOpenOCDSetupTab_OpenOcdConfigurationScript_LegacyLocalSriptingMode_RadioBtn_Text, false),

		SCRIPT_MANUAL("manual", LaunchMessages.LaunchConfigurationOpenOCDSetupTab_LegacyManualScriptingMode_RadioBtn_Text, false);

		private final boolean isDefault;
		
		private final String attributeKey;
		
		private final String decorationLabel;

		private OpenOCDScriptingMode(final String attributeKey, final String decorationLabel) {
			this(attributeKey, decorationLabel, false);
		}

		private OpenOCDScriptingMode(final String attributeKey, final String decorationLabel, final boolean isDefault) {
			this.attributeKey = attributeKey;
			this.decorationLabel = decorationLabel;
			this.isDefault = isDefault;
		}

		public boolean isDefault() {
			return isDefault;
		}
		
		/**
		 * @param attributeKey The openOCD scripting mode
		 * @return the matching openOCD scripting mode, and null otherwise
		 */
		public static OpenOCDScriptingMode fromConfigurationAttributeKey(final String attributeKey) {
			
			// Matching ignores case; null or an unknown key, including a common-mode key such as
			// "automated", returns null.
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

		@Override
		public String toString() {
			return getDecorationLabel();
		}

	}
	
	/**
	 * Relative path, e.g. openocd/scripts where the separator is '/'.
	 */
	public static final String OPENOCD_LEGACY_SCRIPTS_DIR = "openocd" + File.separatorChar + "scripts";
	
	/**
	 * The legacy value has the form "device::interface"; convert overwrites this same key with the
	 * interface key alone.
	 */
	public static final String ATTR_LEGACY_DBG_INTERFACE = "fr.ac6.mcu.ide.DBG_INTERFACE";

	/*
	 * Members
	 */
	private ILaunchConfiguration launchConfig;
	/**
	 * Each of these three values is null when its attribute is absent or empty.
	 */
	private String scriptingChoice;
	private String scriptPath;
	private String debugInterfaceAndDevice;
	
	
	private MCUDebugOpenOCDLegacySetupManager() {
		super();
	}
	
	
	private MCUDebugOpenOCDLegacySetupManager(final ILaunchConfiguration launchConfig) throws CoreException {

		this.launchConfig = launchConfig;
		
		try {
			// The empty default makes a missing attribute read as empty, which the check below
			// turns into null.
			scriptingChoice = launchConfig.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", "");
		}
		catch (CoreException ce) {
			throw ce;
		}
		
		if (scriptingChoice.isEmpty()) {
			scriptingChoice = null;
		}
		
		try {
			scriptPath = launchConfig.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", "");
		}
		catch (CoreException ce) {
			throw ce;
		}
		
		if (scriptPath.isEmpty()) {
			scriptPath = null;
		}
		
		try {
			debugInterfaceAndDevice = launchConfig.getAttribute(ATTR_LEGACY_DBG_INTERFACE, "");
		}
		catch (CoreException ce) {
			throw ce;
		}
		
		if (debugInterfaceAndDevice.isEmpty()) {
			debugInterfaceAndDevice = null;
		}

	}
	
	/**
	 * When requested, convert runs during construction and saves the configuration; the common
	 * manager it returns is not kept here.
	 */
	public MCUDebugOpenOCDLegacySetupManager(final ILaunchConfiguration launchConfig, boolean doConvertFromLegacyToCommon) throws CoreException {
		this(launchConfig);
		if (doConvertFromLegacyToCommon) {
			convert();
		}
	}
	
	public MCUDebugOpenOCDCommonSetupManager convert() throws CoreException {
		
		// A choice that is null or not a legacy key, e.g. one already converted to "provided",
		// stops the conversion before anything is saved.
		OpenOCDScriptingMode scriptingMode = OpenOCDScriptingMode.fromConfigurationAttributeKey(scriptingChoice);
		if (scriptingMode == null) {
			throw new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "Try to convert legacy OpenOCD setup to common one but not able to confirm such is legacy one"));
		}
		
		ITargetPart.DebugDevice dbgDevice = null;
		// The device key is first looked up as a legacy key and translated to its common
		// counterpart; otherwise it is tried directly as a common key.
		ITargetPart.DebugDeviceLegacy debugDEVLegacy = ITargetPart.DebugDeviceLegacy.fromXmlKey(getDbgDev(debugInterfaceAndDevice));
		if (debugDEVLegacy != null) {
			dbgDevice = debugDEVLegacy.getCommon();
		}
		else {
			dbgDevice = ITargetPart.DebugDevice.fromXmlKey(getDbgDev(debugInterfaceAndDevice));
		}
		ITargetPart.DebugInterface dbgInterface = ITargetPart.DebugInterface.fromXmlKey(getDbgIf(debugInterfaceAndDevice));
		
		File srcOpenOCDScriptFile = OpenOCDEnvironmentVariableResolver.resolveOpenOCDScriptPath(launchConfig);
		String openOCDScriptPath = OpenOCDEnvironmentVariableResolver.getOpenOCDScriptFilePath(launchConfig, srcOpenOCDScriptFile);
		
		/*
		 * A legacy script located at the project root is copied into the project as the local script file,
		 * the same way it is done with the local scripting mode
		 */
		try {
			
			IProject project =  MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(launchConfig);
			// The script counts as a root-level one only when its parent directory's canonical
			// path equals the project location's and a project member has the same file name.
			if ((project != null) && project.exists() && project.getLocation().toFile().getCanonicalPath().equals(srcOpenOCDScriptFile.getParentFile().getCanonicalPath())) {
				for (IResource res : project.members()) {
					if (res.getFullPath().toFile().getName().equals(srcOpenOCDScriptFile.getName())) {
						
						/* 
						 * Copy OpenOCD script located at the root directory in the project as done in the local scripting mode
						 */
						File localOpenOCDScriptFile = OpenOCDScriptGenerator.getLocalScriptFile(launchConfig);
						// The copy takes the local script file's name inside the project location,
						// and the saved path then points to that copy.
						FileUtils.copyFileInto(srcOpenOCDScriptFile, localOpenOCDScriptFile.getName(), project.getLocation().toFile());
						
						/*
						 * Update path for the configuration setup
						 */
						openOCDScriptPath = OpenOCDEnvironmentVariableResolver.getOpenOCDScriptFilePath(launchConfig, localOpenOCDScriptFile);
						
					}
				}
			}
			
		}
		catch (IOException ioe) {
			// An I/O failure here is only printed; conversion continues with the path resolved
			// before the copy.
			ioe.printStackTrace();
		}

		/*
		 * Save the new setup
		 */
		try {
			
			ILaunchConfigurationWorkingCopy launchConfigWorkingCopy = launchConfig.getWorkingCopy();
			
			// A resolved script path switches the configuration to the end-user provided mode and
			// stores the legacy flag as the string "true"; without a path it falls back to the
			// automated mode.
			if (openOCDScriptPath != null) {
				
				launchConfigWorkingCopy.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode.END_USER_PROVIDED.getConfigurationAttributeKey());
				launchConfigWorkingCopy.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", openOCDScriptPath);
				launchConfigWorkingCopy.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_IS_LEGACY", new Boolean(true).toString());
				
			}
			else {
				
				launchConfigWorkingCopy.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode.AUTOMATED_BUILD.getConfigurationAttributeKey());
				
			}
			
			// A device or interface key that could not be resolved is removed rather than kept;
			// for the interface this also removes the combined legacy value.
			if (dbgDevice != null) {
				launchConfigWorkingCopy.setAttribute("fr.ac6.mcu.ide.DBG_DEVICE", dbgDevice.getXmlKey());
			}
			else {
				launchConfigWorkingCopy.removeAttribute("fr.ac6.mcu.ide.DBG_DEVICE");
			}
			
			if (dbgInterface != null) {
				launchConfigWorkingCopy.setAttribute("fr.ac6.mcu.ide.DBG_INTERFACE", dbgInterface.getXmlKey());
			}
			else {
				launchConfigWorkingCopy.removeAttribute("fr.ac6.mcu.ide.DBG_INTERFACE");
			}
			
			// The attribute changes reach the stored configuration only through this save.
			launchConfigWorkingCopy.doSave();
			
		}
		catch (CoreException ce) {
			// Any CoreException from the working copy is reported with this fixed message instead
			// of its own status.
			throw new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "Fail to convert legacy OpenOCD setup to common one"));
		}
		
		
		return new MCUDebugOpenOCDCommonSetupManager(launchConfig);
		
	}
	
	/**
	 * Returns the part before the first "::": "dev::if" gives "dev", "::if" gives an empty string,
	 * and a value without "::" gives null.
	 */
	private String getDbgDev(final String legacyDebugInterfaceLaunchConfigurationAttribute) {

		if (legacyDebugInterfaceLaunchConfigurationAttribute != null) {

			if (legacyDebugInterfaceLaunchConfigurationAttribute.contains("::")) {
				String[] rawDbg = legacyDebugInterfaceLaunchConfigurationAttribute.split("::");
				if (rawDbg != null && rawDbg.length > 0) {
					return rawDbg[0];
				}
			}
			
		}

		return null;

	}

	/**
	 * Returns the part after the first "::": "dev::if" gives "if", "a::b::c" gives "b", and
	 * "dev::" gives null because split drops trailing empty strings.
	 */
	private String getDbgIf(final String legacyDebugInterfaceLaunchConfigurationAttribute) {

		if (legacyDebugInterfaceLaunchConfigurationAttribute != null) {

			if (legacyDebugInterfaceLaunchConfigurationAttribute.contains("::")) {
				String[] rawDbg = legacyDebugInterfaceLaunchConfigurationAttribute.split("::");
				if (rawDbg != null && rawDbg.length > 1) {
					return rawDbg[1];
				}
			}

		}

		return null;

	}

	/**
	 * Legacy configurations resolve scripts from the legacy repository instead of the common one.
	 */
	@Override
	public File getReferenceOpenOCDScriptRepository() {
		return OpenOCDEnvironmentVariableResolver.getLegacyReferenceOpenOCDScriptRepository();
	}



}
