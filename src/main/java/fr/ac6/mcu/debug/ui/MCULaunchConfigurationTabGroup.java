package fr.ac6.mcu.debug.ui;

import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagStartupTab;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Tabs of the MCU debug launch configuration: the debugger tab and the startup tab.
 */
public class MCULaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup
{
	private MCUDebuggerTab debuggerTab;

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode)
	{
		// Kept in a field because performApply needs it to update the script.
		debuggerTab = new MCUDebuggerTab();
		setTabs(new ILaunchConfigurationTab[] { debuggerTab, new GDBJtagStartupTab() });
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration)
	{
		// Runs first, so the tabs' values are in the working copy before the script is updated
		// from them.
		super.performApply(configuration);
		// keeps the local OpenOCD script in step with the applied setup
		debuggerTab.updateDefaultLocalOpenOcdScript(configuration);
	}
}
