// Stand-in for the host (Eclipse IDE / CDT), see README: CDT stepping mode adapter type (marker).
package org.eclipse.cdt.debug.core.model;

/**
 * This stub declares no methods, unlike CDT's, which declares the instruction stepping ones.
 */
public interface ISteppingModeTarget {
}
