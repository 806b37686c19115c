// Stand-in for the host (Eclipse IDE / CDT), see README: the workbench: its display and active window.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Declares only two of the Eclipse interface's methods.
 */
public interface IWorkbench {
	Display getDisplay();
	IWorkbenchWindow getActiveWorkbenchWindow();
}
