// Stand-in for the host (Eclipse IDE / CDT), see README: a delegate that creates its own launch object.
package org.eclipse.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface ILaunchConfigurationDelegate2 extends ILaunchConfigurationDelegate {
	ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException;
}
