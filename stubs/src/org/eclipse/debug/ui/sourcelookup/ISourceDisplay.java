// Stand-in for the host (Eclipse IDE / CDT), see README: source display adapter type (marker).
package org.eclipse.debug.ui.sourcelookup;

/**
 * Declares no methods, unlike the Eclipse interface.
 */
public interface ISourceDisplay {
}
