// Stand-in for the host (Eclipse IDE / CDT), see README: a file of a project folder.
package org.eclipse.core.resources;

public interface IFile extends IResource {
}
