package fr.ac6.mcu.debug.openocd.setup;

import java.io.File;

/**
 * Supplies the folder from which a launch configuration selects its OpenOCD script.
 */
public interface IMCUDebugOpenOCDSetupManager {
	
	/**
	 * Return the OpenOCD script repository from where the launch config choose an OpenOCD debug script
	 * 
	 * @return OpenOCD script repository
	 */
	File getReferenceOpenOCDScriptRepository();

}
