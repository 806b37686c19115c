// Stand-in for the host (Eclipse IDE / CDT), see README: a launch configuration type of plugin.xml.
package org.eclipse.debug.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfigurationType {
	String getIdentifier();
	ILaunchConfigurationWorkingCopy newInstance(IContainer container, String name) throws CoreException;
}
