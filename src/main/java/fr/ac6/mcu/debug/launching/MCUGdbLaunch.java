package fr.ac6.mcu.debug.launching;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * The launch of an MCU debug session; MCUAdapterFactory gives it the MCU debug view adapters.
 */
public class MCUGdbLaunch extends GdbLaunch
{
	/**
	 * Passes the configuration, mode and source locator unchanged to GdbLaunch.
	 */
	public MCUGdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator)
	{
		super(launchConfiguration, mode, locator);
	}
}
