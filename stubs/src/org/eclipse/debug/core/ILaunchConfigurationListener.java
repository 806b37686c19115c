// Stand-in for the host (Eclipse IDE / CDT), see README: told when launch configurations are saved or deleted.
package org.eclipse.debug.core;

public interface ILaunchConfigurationListener {
	void launchConfigurationAdded(ILaunchConfiguration configuration);
	void launchConfigurationChanged(ILaunchConfiguration configuration);
	void launchConfigurationRemoved(ILaunchConfiguration configuration);
}
