// Stand-in for the host (Eclipse IDE / CDT), see README: a build configuration of a project.
package org.eclipse.cdt.managedbuilder.core;

public interface IConfiguration {
	String getId();
	String getName();
	IToolChain getToolChain();
}
