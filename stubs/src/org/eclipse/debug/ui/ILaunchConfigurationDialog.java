// Stand-in for the host (Eclipse IDE / CDT), see README: the dialog holding launch configuration tabs.
package org.eclipse.debug.ui;

/**
 * Declares only two of the Eclipse interface's methods.
 */
public interface ILaunchConfigurationDialog {
	void updateButtons();
	void updateMessage();
}
