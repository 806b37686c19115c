// Stand-in for the host (Eclipse IDE / CDT), see README: the workspace root folder, holding the project folders.
package org.eclipse.core.resources;

public interface IWorkspaceRoot extends IContainer {
	IProject getProject(String name);
}
