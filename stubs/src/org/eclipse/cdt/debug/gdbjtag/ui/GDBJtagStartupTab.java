// Stand-in for the host (Eclipse IDE / CDT), see README: CDT's JTAG startup tab, reduced to its initialization commands text.
package org.eclipse.cdt.debug.gdbjtag.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class GDBJtagStartupTab extends AbstractLaunchConfigurationTab {

	private static final String INIT_COMMANDS = "org.eclipse.cdt.debug.gdbjtag.core.initCommands";

	private Text initCommands;

	public String getName() {
		return "Startup";
	}

	public void createControl(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Initialization Commands");
		group.setLayout(new GridLayout());
		initCommands = new Text(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		initCommands.setLayoutData(data);
		initCommands.addModifyListener(e -> scheduleUpdateJob());
		setControl(group);
	}

	/**
	 * Only the init commands get a default here; CDT's tab also sets defaults for its reset, halt
	 * and image-loading options.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(INIT_COMMANDS, "");
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			initCommands.setText(configuration.getAttribute(INIT_COMMANDS, ""));
		} catch (CoreException e) {
			initCommands.setText("");
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(INIT_COMMANDS, initCommands.getText());
	}
}
