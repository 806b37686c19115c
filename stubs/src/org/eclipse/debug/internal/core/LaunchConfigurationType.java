// Stand-in for the host (Eclipse IDE / CDT), see README: a launch configuration type of plugin.xml and its delegate.
package org.eclipse.debug.internal.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

public class LaunchConfigurationType implements ILaunchConfigurationType {

	private final Map<String, String> element;
	private ILaunchConfigurationDelegate delegate;

	LaunchConfigurationType(Map<String, String> element) {
		this.element = element;
	}

	public String getIdentifier() {
		return element.get("id");
	}

	/**
	 * This stub ignores the container, where the platform would store the saved configuration as a
	 * file.
	 */
	public ILaunchConfigurationWorkingCopy newInstance(IContainer container, String name) {
		return new LaunchConfigurationWorkingCopy(name, this, null, new HashMap<>());
	}

	synchronized ILaunchConfigurationDelegate getDelegate() throws CoreException {
		if (delegate == null) delegate = (ILaunchConfigurationDelegate) PluginXml.create(element, "delegate");
		return delegate;
	}
}
