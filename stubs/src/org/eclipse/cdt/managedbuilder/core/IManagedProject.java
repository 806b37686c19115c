// Stand-in for the host (Eclipse IDE / CDT), see README: the build configurations of a project.
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedProject {
	IConfiguration getConfiguration(String id);
}
