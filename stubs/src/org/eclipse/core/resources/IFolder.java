// Stand-in for the host (Eclipse IDE / CDT), see README: a sub-folder of a project folder.
package org.eclipse.core.resources;

public interface IFolder extends IContainer {
}
