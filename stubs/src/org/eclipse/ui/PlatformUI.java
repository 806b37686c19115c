// Stand-in for the host (Eclipse IDE / CDT), see README: gives the stand-in workbench, started or not.
package org.eclipse.ui;

import org.eclipse.ui.internal.Workbench;

public final class PlatformUI {
	public static IWorkbench getWorkbench() {
		// Returns the workbench even before start, where Eclipse throws IllegalStateException.
		return Workbench.getInstance();
	}
}
