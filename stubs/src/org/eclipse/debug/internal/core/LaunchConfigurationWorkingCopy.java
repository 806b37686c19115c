// Stand-in for the host (Eclipse IDE / CDT), see README: an editable copy of a launch configuration; doSave stores it in the launch manager.
package org.eclipse.debug.internal.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class LaunchConfigurationWorkingCopy extends LaunchConfiguration implements ILaunchConfigurationWorkingCopy {

	private LaunchConfiguration original;
	private boolean dirty;

	LaunchConfigurationWorkingCopy(String name, LaunchConfigurationType type, LaunchConfiguration original, Map<String, Object> attributes) {
		super(name, type);
		this.original = original;
		this.attributes = attributes;
	}

	private void set(String attributeName, Object value) {
		if (value == null) attributes.remove(attributeName);
		else attributes.put(attributeName, value);
		dirty = true;
	}

	public void setAttribute(String attributeName, String value) { set(attributeName, value); }
	public void setAttribute(String attributeName, int value) { set(attributeName, value); }
	public void setAttribute(String attributeName, boolean value) { set(attributeName, value); }
	public void setAttribute(String attributeName, List<String> value) { set(attributeName, value); }
	public void setAttribute(String attributeName, Map<String, String> value) { set(attributeName, value); }

	public Object removeAttribute(String attributeName) {
		dirty = true;
		return attributes.remove(attributeName);
	}

	public void rename(String newName) {
		name = newName;
		dirty = true;
	}

	public boolean isDirty() { return dirty; }
	public ILaunchConfiguration getOriginal() { return original; }
	public boolean exists() { return original != null && original.exists(); }

	/**
	 * Saving only updates memory here, so unlike the platform's doSave, which writes a file and
	 * can throw CoreException, this never fails.
	 */
	public ILaunchConfiguration doSave() {
		dirty = false;
		if (original instanceof LaunchConfigurationWorkingCopy) {
			LaunchConfigurationWorkingCopy parent = (LaunchConfigurationWorkingCopy) original;
			parent.name = name;
			parent.attributes = new HashMap<>(attributes);
			parent.dirty = true;
			return parent;
		}
		original = LaunchManager.get().save(this, original);
		return original;
	}
}
