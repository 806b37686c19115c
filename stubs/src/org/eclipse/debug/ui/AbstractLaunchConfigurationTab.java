// Stand-in for the host (Eclipse IDE / CDT), see README: base of a launch configuration tab (control, dialog, error message; updates the dialog at once).
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractLaunchConfigurationTab implements ILaunchConfigurationTab {

	private ILaunchConfigurationDialog dialog;
	private Control control;
	private String errorMessage;

	public void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog) { this.dialog = dialog; }
	protected ILaunchConfigurationDialog getLaunchConfigurationDialog() { return dialog; }
	public Control getControl() { return control; }
	protected void setControl(Control control) { this.control = control; }
	protected Shell getShell() { return control == null ? null : control.getShell(); }
	public String getErrorMessage() { return errorMessage; }
	protected void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
	public boolean isValid(ILaunchConfiguration launchConfig) { return true; }
	public boolean canSave() { return true; }
	public Image getImage() { return null; }
	public void dispose() { }

	/**
	 * Unlike Eclipse, which schedules a delayed job to refresh the dialog, this stub updates the
	 * dialog's buttons and message at once, and does nothing without a dialog.
	 */
	protected void scheduleUpdateJob() {
		if (dialog != null) {
			dialog.updateButtons();
			dialog.updateMessage();
		}
	}
}
