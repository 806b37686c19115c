// Stand-in for the host (Eclipse IDE / CDT), see README: debug view viewer adapter type (marker).
package org.eclipse.debug.internal.ui.viewers.model.provisional;

/**
 * Declares no methods, unlike the Eclipse interface.
 */
public interface IModelSelectionPolicyFactory {
}
