// Stand-in for the host (Eclipse IDE / CDT), see README: the managed build settings of a project.
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {
	IConfiguration getDefaultConfiguration();
	IManagedProject getManagedProject();
}
