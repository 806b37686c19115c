// Stand-in for the host (Eclipse IDE / CDT), see README: CDT view pinning adapter type (marker).
package org.eclipse.cdt.debug.ui;

/**
 * This stub declares no methods, unlike CDT's.
 */
public interface IPinProvider {
}
