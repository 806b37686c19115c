// Stand-in for the host (Eclipse IDE / CDT), see README: the tabs of a launch configuration type.
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Lacks launched, which Eclipse declares.
 */
public interface ILaunchConfigurationTabGroup {
	void createTabs(ILaunchConfigurationDialog dialog, String mode);
	ILaunchConfigurationTab[] getTabs();
	void dispose();
	void setDefaults(ILaunchConfigurationWorkingCopy configuration);
	void initializeFrom(ILaunchConfiguration configuration);
	void performApply(ILaunchConfigurationWorkingCopy configuration);
}
