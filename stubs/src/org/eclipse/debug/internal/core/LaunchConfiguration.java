// Stand-in for the host (Eclipse IDE / CDT), see README: a saved launch configuration, an attribute map with a name; launch runs its type's delegate.
package org.eclipse.debug.internal.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;

/**
 * Unlike the platform, this stub keeps configurations only in memory: nothing is written to or
 * read from a file, and exists is true only while the launch manager holds this very object under
 * its name.
 */
public class LaunchConfiguration implements ILaunchConfiguration {

	String name;
	final LaunchConfigurationType type;
	Map<String, Object> attributes;

	LaunchConfiguration(String name, LaunchConfigurationType type) {
		this.name = name;
		this.type = type;
		this.attributes = new HashMap<>();
	}

	public String getName() { return name; }
	public ILaunchConfigurationType getType() { return type; }
	public Map<String, Object> getAttributes() { return new HashMap<>(attributes); }
	public boolean hasAttribute(String attributeName) { return attributes.containsKey(attributeName); }
	public boolean exists() { return LaunchManager.get().isSaved(this); }
	public String toString() { return name; }

	@SuppressWarnings("unchecked")
	private <T> T get(String attributeName, T defaultValue, Class<?> type) throws CoreException {
		Object value = attributes.get(attributeName);
		if (value == null) return defaultValue;
		if (!type.isInstance(value)) throw new CoreException(Status.error("Attribute " + attributeName + " is not of type " + type.getName()));
		return (T) value;
	}

	public String getAttribute(String attributeName, String defaultValue) throws CoreException { return get(attributeName, defaultValue, String.class); }
	public int getAttribute(String attributeName, int defaultValue) throws CoreException { return get(attributeName, defaultValue, Integer.class); }
	public boolean getAttribute(String attributeName, boolean defaultValue) throws CoreException { return get(attributeName, defaultValue, Boolean.class); }
	public List<String> getAttribute(String attributeName, List<String> defaultValue) throws CoreException { return get(attributeName, defaultValue, List.class); }
	public Map<String, String> getAttribute(String attributeName, Map<String, String> defaultValue) throws CoreException { return get(attributeName, defaultValue, Map.class); }

	public ILaunchConfigurationWorkingCopy getWorkingCopy() {
		return new LaunchConfigurationWorkingCopy(name, type, this, new HashMap<>(attributes));
	}

	public void delete() {
		LaunchManager.get().delete(this);
	}

	/** The delegate's launch (or a new Launch) is added to the manager, then the delegate launches; a failure removes it again. */
	public ILaunch launch(String mode, IProgressMonitor monitor) throws CoreException {
		// Unlike the platform, this stub runs no pre-launch check or build before the delegate. It
		// also removes the launch on any failure, even one that already has processes, where the
		// platform removes only an empty launch.
		ILaunchConfigurationDelegate delegate = type.getDelegate();
		ILaunch launch = delegate instanceof ILaunchConfigurationDelegate2 ? ((ILaunchConfigurationDelegate2) delegate).getLaunch(this, mode) : null;
		if (launch == null) launch = new Launch(this, mode, null);
		LaunchManager.get().addLaunch(launch);
		try {
			delegate.launch(this, mode, launch, monitor == null ? new NullProgressMonitor() : monitor);
		} catch (CoreException | RuntimeException e) {
			LaunchManager.get().removeLaunch(launch);
			throw e;
		}
		return launch;
	}
}
