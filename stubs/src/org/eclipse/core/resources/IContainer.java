// Stand-in for the host (Eclipse IDE / CDT), see README: a folder whose entries are resources.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IContainer extends IResource {
	IResource[] members() throws CoreException;
}
