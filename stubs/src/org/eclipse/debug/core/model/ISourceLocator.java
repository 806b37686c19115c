// Stand-in for the host (Eclipse IDE / CDT), see README: source locator of a launch (marker).
package org.eclipse.debug.core.model;

public interface ISourceLocator {
}
