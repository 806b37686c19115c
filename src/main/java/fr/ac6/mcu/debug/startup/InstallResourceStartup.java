package fr.ac6.mcu.debug.startup;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.ide.MCUIdePlugin;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.ui.IStartup;

public class InstallResourceStartup implements IStartup {

	private static String OPENOCD_SCRIPTS_PATH 	= "openocd"; //$NON-NLS-1$
	public InstallResourceStartup() {
	}
	/*
	 * ************************************************************** PUBLIC METHODS
	 * *************************************************************
	 */
	@Override
	public void earlyStartup() {
		
		/* Create the Roaming directory if it doesn't exist
		 */
		File roamingDir = new File(MCUIdePlugin.getRoamingLocation());
		// A plain file with this name also leads here. mkdirs cannot create the directory then,
		// and its result is not checked.
		if (!roamingDir.exists() || !roamingDir.isDirectory()) {
			roamingDir.mkdirs();
		}
		
		/* Merge the contents of the resource folder into the roaming tool folder
		 */
		try {
			// get openocd tools
			File toolDir = new File(MCUDebugPlugin.getResourceLocation() + File.separatorChar + OPENOCD_SCRIPTS_PATH);
			// The merge runs only when the plugin ships an openocd folder in its resources.
			if (toolDir.exists()) {
				FileUtils.merge(toolDir, roamingDir, false, true);
			}
	
		} catch (URISyntaxException e) {
			// Failures are only printed. Startup goes on without the merged scripts.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
