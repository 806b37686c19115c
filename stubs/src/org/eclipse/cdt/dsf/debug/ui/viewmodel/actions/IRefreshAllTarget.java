// Stand-in for the host (Eclipse IDE / CDT), see README: "refresh all" adapter type (marker).
package org.eclipse.cdt.dsf.debug.ui.viewmodel.actions;

public interface IRefreshAllTarget {
}
