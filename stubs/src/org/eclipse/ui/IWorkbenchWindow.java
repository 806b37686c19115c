// Stand-in for the host (Eclipse IDE / CDT), see README: the active window, i.e. its shell.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Only getShell, unlike Eclipse, so Workbench can return a lambda.
 */
public interface IWorkbenchWindow {
	Shell getShell();
}
