/*
 * Sets up a sample project, starts the workbench, finds or creates the configuration named "sample
 * Debug" and fills it from the tab group's defaults plus the given OpenOCD command and two init
 * commands, then saves it. The tabs are shown in an SWT window with Apply, Debug, Reset, Restart,
 * Remove and Delete buttons. The dialog field drives button enablement and the message line from
 * the tabs' state. Debug stores the launch from a background thread, and Reset, Restart and Remove
 * act on it afterwards. On close, the tab group is disposed, the launch terminated and the display
 * disposed, in that order.
 */
package fr.ac6.mcu.debug.example;

import fr.ac6.mcu.debug.commands.IResetHandler;
import fr.ac6.mcu.debug.ui.MCULaunchConfigurationTabGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.TreeMap;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.commands.IDebugCommandHandler;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.Workbench;

/**
 * The host's part, and no more: a sample project, a launch configuration of the plug-in's type,
 * the plug-in's start-up and a launch dialog holding the tab group's tabs, with Apply, Debug,
 * Reset, Restart and Remove, and the configuration's Name and Delete. It prints what it did and
 * what came back.
 * Argument: the OpenOCD command to put in the new configuration (default: stubs/openocd-board).
 */
public class DebugExample {

	/**
	 * Used only when no stored configuration is named "sample Debug".
	 */
	private static final String TYPE_ID = "fr.ac6.mcu.debug.launching.launchConfigurationType";

	private final Display display = new Display();
	private final Shell shell = new Shell(display);
	private final MCULaunchConfigurationTabGroup group = new MCULaunchConfigurationTabGroup();
	/**
	 * Replaced after every save by a fresh working copy of the saved configuration, so getOriginal
	 * always gives the stored one.
	 */
	private ILaunchConfigurationWorkingCopy workingCopy;
	/**
	 * Null until the first Debug; written by the launching thread and read by button actions on
	 * the UI thread.
	 */
	private ILaunch launch;
	private Label message;
	private Text name;
	/**
	 * Null while the tabs are being created and initialised, which is why updateButtons checks
	 * applyBtn before using it.
	 */
	private Button applyBtn, debugBtn;

	public static void main(String[] args) throws Exception {
		// The default path is made absolute against the current working directory.
		String openOcd = args.length > 0 ? args[0] : new File("stubs/openocd-board").getAbsolutePath();
		new DebugExample().run(openOcd);
	}

	private void run(String openOcd) throws Exception {
		// The instance area comes from the system property, or a default folder; it is written
		// back as an absolute path so the platform uses that same folder.
		File workspace = new File(System.getProperty("osgi.instance.area", "target/example-workspace")).getAbsoluteFile();
		System.setProperty("osgi.instance.area", workspace.getPath());
		File project = new File(workspace, "sample");
		project.mkdirs();
		// Writes the build settings the sample project reads: debug configuration, toolchain,
		// empty prefix, cross path and MCU.
		try (FileWriter settings = new FileWriter(new File(project, ".buildsettings"))) {
			settings.write("configuration.id=fr.ac6.managedbuild.config.gnu.cross.exe.debug\nconfiguration.name=Debug\n"
					+ "toolchain.baseId=fr.ac6.managedbuild.toolchain.gnu.cross.exe.debug\n"
					+ "option.fr.ac6.managedbuild.option.gnu.cross.prefix=\noption.fr.ac6.managedbuild.option.gnu.cross.path=/usr/bin\n"
					+ "option.fr.ac6.managedbuild.option.gnu.cross.mcu=STM32F407VGTx\n");
		}
		print("sample project " + project);

		shell.setText("Debug Configurations - sample Debug");
		shell.setLayout(new GridLayout());
		// Started before the launch manager is queried below.
		Workbench.start(shell);
		print("plug-in started, resources installed");

		ILaunchConfiguration existing = null;
		// If several configurations share the name, the last one listed is kept; existing stays
		// null when none match.
		for (ILaunchConfiguration c : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
			existing = c.getName().equals("sample Debug") ? c : existing;
		}
		// A null container stores a new configuration in the workspace metadata rather than in a
		// project.
		workingCopy = existing != null ? existing.getWorkingCopy() : DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(TYPE_ID).newInstance(null, "sample Debug");
		workingCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "sample");
		// Tabs are created first, because setDefaults, getTabs and the window below all work on
		// them.
		group.createTabs(dialog, "debug");
		group.setDefaults(workingCopy);
		// Set after setDefaults so these two values override the defaults.
		workingCopy.setAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", openOcd);
		workingCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", "info program\nprint 1");
		workingCopy = workingCopy.doSave().getWorkingCopy();
		// A TreeMap sorts the attributes by key, so the printout has a stable order.
		print("configuration created: " + new TreeMap<>(workingCopy.getAttributes()));

		Composite nameRow = new Composite(shell, SWT.NONE);
		nameRow.setLayout(new GridLayout(2, false));
		nameRow.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(nameRow, SWT.NONE).setText("Name:");
		name = new Text(nameRow, SWT.BORDER);
		name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		name.setText(workingCopy.getName());
		TabFolder folder = new TabFolder(shell, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Each tab goes into its own scrolled composite; its minimum size is the tab's preferred
		// size, so scroll bars appear when the window is smaller.
		for (ILaunchConfigurationTab tab : group.getTabs()) {
			ScrolledComposite scrolled = new ScrolledComposite(folder, SWT.V_SCROLL | SWT.H_SCROLL);
			scrolled.setExpandHorizontal(true);
			scrolled.setExpandVertical(true);
			// The dialog is attached before createControl, so tab callbacks during creation reach
			// updateButtons and updateMessage.
			tab.setLaunchConfigurationDialog(dialog);
			tab.createControl(scrolled);
			scrolled.setContent(tab.getControl());
			scrolled.setMinSize(tab.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT));
			TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(tab.getName());
			item.setControl(scrolled);
		}
		message = new Label(shell, SWT.NONE);
		message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Composite buttons = new Composite(shell, SWT.NONE);
		// Six equal columns, one per button.
		buttons.setLayout(new GridLayout(6, true));
		applyBtn = button(buttons, "Apply", this::apply);
		debugBtn = button(buttons, "Debug", this::debug);
		button(buttons, "Reset", () -> runHandler(IResetHandler.class));
		button(buttons, "Restart", () -> runHandler(IRestartHandler.class));
		button(buttons, "Remove", this::remove);
		button(buttons, "Delete", this::delete);
		// Fills the created controls from the saved working copy; updateButtons then sets Apply
		// and Debug from the tabs' validity.
		group.initializeFrom(workingCopy);
		dialog.updateButtons();

		shell.setSize(900, 950);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The event loop ends when the shell is closed.
		group.dispose();
		terminate();
		display.dispose();
		System.exit(0);
	}

	private final ILaunchConfigurationDialog dialog = new ILaunchConfigurationDialog() {
		@Override
		public void updateButtons() {
			if (applyBtn != null) {
				boolean valid = true;
				for (ILaunchConfigurationTab tab : group.getTabs()) {
					// A single tab that is invalid or cannot save disables both buttons; for
					// example, with one valid tab and one invalid tab, valid ends false.
					valid &= tab.isValid(workingCopy) && tab.canSave();
				}
				applyBtn.setEnabled(valid);
				debugBtn.setEnabled(valid);
			}
		}

		@Override
		public void updateMessage() {
			if (message != null) {
				// Only the first tab's error is shown; a null error clears the label.
				String error = group.getTabs()[0].getErrorMessage();
				message.setText(error == null ? "" : error);
			}
		}
	};

	private Button button(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each press prints the button's label, then runs its action on the UI thread.
		button.addListener(SWT.Selection, e -> {
			print("[" + text + "]");
			action.run();
		});
		return button;
	}

	private void apply() {
		try {
			// The rename happens before performApply and the save, so the typed name is stored
			// with the tab values.
			workingCopy.rename(name.getText());
			group.performApply(workingCopy);
			workingCopy = workingCopy.doSave().getWorkingCopy();
			print("saved: " + new TreeMap<>(workingCopy.getAttributes()));
		} catch (CoreException e) {
			// On failure the working copy is left as it was.
			print("apply failed: " + e.getStatus().getMessage());
		}
	}

	private void debug() {
		// If apply fails, the previously saved configuration is launched.
		apply();
		ILaunchConfiguration configuration = workingCopy.getOriginal();
		// Launching runs off the UI thread, so the window stays responsive while the launch waits
		// for OpenOCD and GDB.
		new Thread(() -> {
			try {
				launch = configuration.launch("debug", null);
				DsfSession session = ((GdbLaunch) launch).getSession();
				print("session " + session.getId() + " up; processes: " + launch.getProcesses().length);
				Object viewModel = AdapterManager.getDefault().getAdapter(launch, IElementContentProvider.class);
				print("debug view adapter: " + viewModel);
			} catch (CoreException e) {
				print("launch failed: " + e.getStatus().getMessage());
			}
		}, "Launching").start();
	}

	private void runHandler(Class<? extends IDebugCommandHandler> type) {
		// Reset and Restart need a session; before Debug, or when the launch has no session,
		// nothing is sent.
		if (launch == null || ((GdbLaunch) launch).getSession() == null) {
			print("no session");
			return;
		}
		DsfSession session = ((GdbLaunch) launch).getSession();
		// Null when the session has no adapter registered for the requested handler type.
		IDebugCommandHandler handler = (IDebugCommandHandler) session.getModelAdapter(type);
		if (handler == null) {
			print("no " + type.getSimpleName() + " for this launch");
			return;
		}
		// The tracker is only needed to fetch the two services and is disposed right after.
		DsfServicesTracker tracker = new DsfServicesTracker(null, session.getId());
		// Builds the process container context from the command control context, using an empty
		// group id.
		IDMContext container = tracker.getService(IMIProcesses.class)
				.createContainerContextFromGroupId(tracker.getService(IGDBControl.class).getContext(), "");
		tracker.dispose();
		// The selection is a single IDMVMContext, which is the one shape the handlers'
		// getControlContext accepts; it yields the command control context as an ancestor of the
		// container.
		handler.execute(new Request(new Object[] { (IDMVMContext) () -> container }, type.getSimpleName()));
	}

	private void remove() {
		if (launch != null) {
			// The launch is removed and terminated, and the adapter lookup that follows shows what
			// is left for it.
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
			terminate();
			print("launch removed; debug view adapter now: "
					+ AdapterManager.getDefault().getAdapter(launch, IElementContentProvider.class));
		}
	}

	private void delete() {
		try {
			// Deletes the stored configuration; the in-memory working copy remains.
			workingCopy.getOriginal().delete();
			print("configuration deleted: " + workingCopy.getName());
		} catch (CoreException e) {
			print("delete failed: " + e.getStatus().getMessage());
		}
	}

	private void terminate() {
		try {
			// Does nothing before the first Debug.
			if (launch != null) {
				launch.terminate();
			}
		} catch (CoreException e) {
			print("terminate failed: " + e.getStatus().getMessage());
		}
	}

	private static void print(String text) {
		System.out.println("example: " + text);
	}

	/** A debug command request for the selected container */
	private static class Request implements IDebugCommandRequest {
		private final Object[] elements;
		private final String name;
		/**
		 * Stays OK unless the handler sets an error.
		 */
		private IStatus status = Status.OK_STATUS;
		private boolean canceled;

		Request(Object[] elements, String name) {
			this.elements = elements;
			this.name = name;
		}

		public Object[] getElements() { return elements; }
		public void setStatus(IStatus status) { this.status = status; }
		public IStatus getStatus() { return status; }
		public void cancel() { canceled = true; }
		public boolean isCanceled() { return canceled; }
		/**
		 * Cancellation is reported first, then OK, otherwise the status message.
		 */
		public void done() {
			print(name + " done: " + (canceled ? "cancelled" : status.isOK() ? "OK" : status.getMessage()));
		}
	}
}
