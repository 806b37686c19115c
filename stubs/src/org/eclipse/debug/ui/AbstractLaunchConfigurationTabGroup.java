// Stand-in for the host (Eclipse IDE / CDT), see README: a tab group passing defaults, initialization and apply to all its tabs.
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public abstract class AbstractLaunchConfigurationTabGroup implements ILaunchConfigurationTabGroup {

	private ILaunchConfigurationTab[] tabs;

	public ILaunchConfigurationTab[] getTabs() { return tabs; }
	protected void setTabs(ILaunchConfigurationTab[] tabs) { this.tabs = tabs; }

	/**
	 * Fails when no tabs were set, where Eclipse skips null tabs.
	 */
	public void dispose() {
		for (ILaunchConfigurationTab tab : tabs) tab.dispose();
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		for (ILaunchConfigurationTab tab : tabs) tab.setDefaults(configuration);
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		for (ILaunchConfigurationTab tab : tabs) tab.initializeFrom(configuration);
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		for (ILaunchConfigurationTab tab : tabs) tab.performApply(configuration);
	}
}
