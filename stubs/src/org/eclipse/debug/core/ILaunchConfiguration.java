// Stand-in for the host (Eclipse IDE / CDT), see README: a named attribute map held by the launch manager.
package org.eclipse.debug.core;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ILaunchConfiguration {
	String getName();
	ILaunchConfigurationType getType() throws CoreException;
	String getAttribute(String attributeName, String defaultValue) throws CoreException;
	int getAttribute(String attributeName, int defaultValue) throws CoreException;
	boolean getAttribute(String attributeName, boolean defaultValue) throws CoreException;
	List<String> getAttribute(String attributeName, List<String> defaultValue) throws CoreException;
	Map<String, String> getAttribute(String attributeName, Map<String, String> defaultValue) throws CoreException;
	Map<String, Object> getAttributes() throws CoreException;
	boolean hasAttribute(String attributeName) throws CoreException;
	ILaunchConfigurationWorkingCopy getWorkingCopy() throws CoreException;
	boolean exists();
	void delete() throws CoreException;
	ILaunch launch(String mode, IProgressMonitor monitor) throws CoreException;
}
