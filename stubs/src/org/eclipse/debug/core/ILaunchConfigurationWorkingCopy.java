// Stand-in for the host (Eclipse IDE / CDT), see README: an editable copy of a launch configuration.
package org.eclipse.debug.core;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfigurationWorkingCopy extends ILaunchConfiguration {
	void setAttribute(String attributeName, String value);
	void setAttribute(String attributeName, int value);
	void setAttribute(String attributeName, boolean value);
	void setAttribute(String attributeName, List<String> value);
	void setAttribute(String attributeName, Map<String, String> value);
	Object removeAttribute(String attributeName);
	void rename(String name);
	boolean isDirty();
	ILaunchConfiguration getOriginal();
	ILaunchConfiguration doSave() throws CoreException;
}
