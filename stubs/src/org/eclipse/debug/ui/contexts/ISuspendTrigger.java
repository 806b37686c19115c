// Stand-in for the host (Eclipse IDE / CDT), see README: debug view suspend trigger adapter type (marker).
package org.eclipse.debug.ui.contexts;

/**
 * Declares no methods, unlike the Eclipse interface.
 */
public interface ISuspendTrigger {
}
