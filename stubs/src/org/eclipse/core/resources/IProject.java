// Stand-in for the host (Eclipse IDE / CDT), see README: a project is the folder <workspace root>/<name>.
package org.eclipse.core.resources;

public interface IProject extends IContainer {
	IFile getFile(String name);
}
