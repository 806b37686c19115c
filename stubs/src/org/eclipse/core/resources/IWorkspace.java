// Stand-in for the host (Eclipse IDE / CDT), see README: the workspace, whose root is a folder.
package org.eclipse.core.resources;

public interface IWorkspace {
	IWorkspaceRoot getRoot();
}
