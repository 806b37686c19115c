// Stand-in for the host (Eclipse IDE / CDT), see README: debug model provider (marker).
package org.eclipse.debug.core.model;

public interface IDebugModelProvider {
}
