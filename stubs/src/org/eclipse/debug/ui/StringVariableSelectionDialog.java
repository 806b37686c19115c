// Stand-in for the host (Eclipse IDE / CDT), see README: a dialog listing the variables VariablesPlugin resolves, with an optional argument.
package org.eclipse.debug.ui;

import org.eclipse.core.variables.IStringVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StringVariableSelectionDialog extends Dialog {

	private final IStringVariable[] variables = VariablesPlugin.getDefault().getStringVariableManager().getVariables();
	private List list;
	private Text argument;
	private String expression;

	public StringVariableSelectionDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select Variable");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText("Choose a variable:");
		list = new List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (IStringVariable v : variables) list.add(v.getName() + " - " + v.getDescription());
		list.select(0);
		new Label(area, SWT.NONE).setText("Argument:");
		argument = new Text(area, SWT.BORDER);
		argument.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return area;
	}

	@Override
	protected void okPressed() {
		int i = list.getSelectionIndex();
		String arg = argument.getText().trim();
		// Unlike Eclipse, whose dialog takes an argument only for dynamic variables that support
		// one, this stub appends any non-blank argument to whichever variable is chosen.
		expression = i < 0 ? null : "${" + variables[i].getName() + (arg.isEmpty() ? "" : ":" + arg) + "}";
		super.okPressed();
	}

	/** The chosen ${name} or ${name:argument}, or null when the dialog was cancelled. */
	public String getVariableExpression() {
		return expression;
	}
}
