// Stand-in for the host (Eclipse IDE / CDT), see README: a file or folder on disk, named by its workspace path.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {
	int DEPTH_ONE = 1;
	String getName();
	IPath getFullPath();
	IPath getLocation();
	boolean exists();
	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
