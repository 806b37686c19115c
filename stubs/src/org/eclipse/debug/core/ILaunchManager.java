// Stand-in for the host (Eclipse IDE / CDT), see README: the in-memory launch manager.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchManager {
	String DEBUG_MODE = "debug";

	ILaunchConfigurationType getLaunchConfigurationType(String id);
	ILaunchConfiguration[] getLaunchConfigurations() throws CoreException;
	void addLaunch(ILaunch launch);
	void removeLaunch(ILaunch launch);
	ILaunch[] getLaunches();
	void addLaunchListener(ILaunchesListener listener);
	void addLaunchConfigurationListener(ILaunchConfigurationListener listener);
	void removeLaunchConfigurationListener(ILaunchConfigurationListener listener);
}
