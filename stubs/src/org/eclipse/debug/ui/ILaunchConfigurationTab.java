// Stand-in for the host (Eclipse IDE / CDT), see README: a tab of the launch configuration dialog.
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Unlike the Eclipse interface, this stub declares no activated, deactivated or getMessage
 * methods.
 */
public interface ILaunchConfigurationTab {
	void createControl(Composite parent);
	Control getControl();
	void setDefaults(ILaunchConfigurationWorkingCopy configuration);
	void initializeFrom(ILaunchConfiguration configuration);
	void performApply(ILaunchConfigurationWorkingCopy configuration);
	void dispose();
	String getErrorMessage();
	boolean isValid(ILaunchConfiguration launchConfig);
	boolean canSave();
	void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog);
	String getName();
	Image getImage();
}
