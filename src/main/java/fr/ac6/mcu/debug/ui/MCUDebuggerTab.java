/*
 * Provides the Debugger tab of an MCU launch configuration dialog. The tab collects the GDB
 * command, the OpenOCD command and its extra options, the GDB port, and the OpenOCD script. The
 * script is either generated (automated mode, tuned by interface, frequency, reset and mode
 * options) or a file the user picks. createControl builds the widgets, initializeFrom copies
 * configuration attributes into them, and performApply writes them back; createControl must
 * therefore run before the other two. The static doSetDebuggerDefaults fills new configurations
 * and derives board, MCU and GDB command from the project's build settings. launchConfig, project,
 * isInitializationOnGoing and isValid are shared by the handlers, and every widget change ends in
 * doUpdateLaunchConfigurationDialog.
 */
package fr.ac6.mcu.debug.ui;

import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE_FREQUENCY;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPTING_MODE;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPT_IS_LEGACY;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.defaultGdbCommand;
import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.defaultOpenOcdCommand;

import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.ResetMode;
import fr.ac6.mcu.debug.openocd.engine.OpenOCDScriptGenerator;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDSetupManagerFactory;
import fr.ac6.mcu.debug.openocd.variables.OpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.ide.MCUIdePlugin;
import fr.ac6.mcu.ide.MCUIdeResources;
import fr.ac6.mcu.ide.core.Board;
import fr.ac6.mcu.ide.core.ITargetPart.DebugDevice;
import fr.ac6.mcu.ide.core.ITargetPart.DebugDeviceLegacy;
import fr.ac6.mcu.ide.core.ITargetPart.DebugInterface;
import fr.ac6.mcu.ide.core.MCUIdeProjectTargetPartsManager;
import fr.ac6.mcu.ide.core.Mcu;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagImages;
import org.eclipse.cdt.debug.gdbjtag.ui.Messages;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationListener;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Main Debugger Tab
 *
 */
public class MCUDebuggerTab extends AbstractLaunchConfigurationTab
{
    /**
     * Identifier returned by getId.
     */
    private static final String TAB_ID = "fr.ac6.mcu.debug.launch.debuggerTab";

    /**
     * Default for text attributes that start blank, such as the MCU and board names, the extra
     * OpenOCD options and the script path.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Wraps a browsed path containing a space, so that /opt/my tools/gdb is stored as "/opt/my
     * tools/gdb".
     */
    private static final String DOUBLE_QUOTE = "\"";
    // A port is a number of at most five digits, so it always fits an int.
    private static final String PORT_NUMBER_PATTERN = "\\d{1,5}";

    /** the parent composite */
    private ScrolledComposite parentComposite;

    /** the composite that supports the widgets */
    private Composite tabComposite;

    /** Generator option group widget */
    private Group generatorOptionGroup;
    /**
     * Kept so its exclude flag can be toggled; while exclude is true the GridLayout gives the
     * hidden group no space instead of leaving a blank area.
     */
    private GridData generatorOptionGroupGridData;

    /**
     * Holds the show/hide toggle button, placed right of the scripting mode radios.
     */
    private Composite generatorShowOptionComposite;
    /**
     * Push button that flips isGeneratorShowOptionGroup; its label switches between the show and
     * hide texts in setGeneratorOptionGroupVisible.
     */
    private Button    generatorShowOptionGroupBtn;
    /**
     * The user's show/hide choice for the generator options, false until the toggle is pressed; it
     * survives switching to end-user mode, so going back to automated mode restores it.
     */
    private boolean   isGeneratorShowOptionGroup;

    /**
     * Width hint in pixels shared by the browse and variable buttons.
     */
    private int defaultButtonWidth = 75;

    /**
     * Row with the error icon and message, visible only while checkConfigurationScriptValidity
     * finds the script invalid.
     */
    private Composite	     invalidConfigurationScriptFileErrorComposite;
    /**
     * Layout data of the error row; its exclude flag is the inverse of isValid so the row takes no
     * space while the script is valid.
     */
    private GridData         invalidConfigurationScriptFileErrorGridData;

    /**
     * Project of the loaded configuration, set in initializeFrom and possibly null; used as the
     * browse dialog start folder and to locate local scripts to delete.
     */
    IProject project;

    /**
     * Configuration last given to initializeFrom or performApply; null before either runs, in
     * which case path resolution and validation are skipped.
     */
    private ILaunchConfiguration launchConfig;

    /**
     * Holds the GDB command, stored trimmed under org.eclipse.cdt.dsf.gdb.DEBUG_NAME.
     */
    private Text gdbCommand;

    /**
     * Holds the OpenOCD command stored as fr.ac6.mcu.ide.OPENOCD_NAME.
     */
    private Text openOCDCommand;

    /**
     * Holds the GDB port as typed; it is stored only when it matches PORT_NUMBER_PATTERN.
     */
    private Text portNumber;
    /**
     * Created by createImage for the error icon and disposed in dispose, since an SWT image made
     * this way belongs to its creator.
     */
    private Image invalidConfigurationScriptFileErrorImage;
    /**
     * Registered with the launch manager in initialize and removed in dispose.
     */
    private ILaunchConfigurationListener launchConfigurationListener;

    /**
     * Multi-line free text stored as fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS.
     */
    private Text textOptionsDbg;

    /**
     * With automatedScriptingModeBtn forms the mode pair; doOnScriptingModeSelection keeps exactly
     * one of them selected.
     */
    private Button endUserProvidedScriptingModeBtn;
    /**
     * Its state drives what is editable, visible and generated; the other radio is derived from
     * it.
     */
    private Button automatedScriptingModeBtn;

    /**
     * Script path: typed or browsed in end-user mode, read-only and filled with the generated
     * local script path in automated mode.
     */
    private Text configurationFileText;

    /**
     * Lists every ResetMode value in enum order.
     */
    private ComboViewer comboResetMode;

    /**
     * Stored as the string true or false under fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED.
     */
    private Button enableLowPowerModeDebugButton;

    /**
     * Stored as the string true or false under
     * fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED.
     */
    private Button enableWatchdogStopWhenHaltedButton;

    /**
     * Hidden checkbox whose state is still loaded and saved, so the stored shareable flag is kept
     * as it was.
     */
    private Button enableShareableDeviceOptionButton;

    // the combos
    private ComboViewer comboDbgIF;
    /**
     * Holds Double frequencies; its list is replaced whenever the selected debug interface
     * changes.
     */
    private ComboViewer comboDbgIFFrequency;

    /**
     * True while the code itself sets configurationFileText, so doOnEndUserProvidedScriptUpdate
     * skips its path resolution and does not re-enter itself through the modify listener.
     */
    private boolean isInitializationOnGoing;

    /**
     * Result of the last checkConfigurationScriptValidity run; starts true so the tab is valid
     * before any check.
     */
    private boolean isValid = true;

    /**
     * Enabled only in end-user scripting mode.
     */
    private Button browseConfigurationScriptFileBtn;

    // group ids
    private Group openOcdScriptGroup;

    /**
     * Nothing to set up here; all widgets are built in createControl.
     */
    public MCUDebuggerTab()
    {

    }

    /**
     * Tab title shown in the launch dialog.
     */
    @Override
    public String getName()
    {
        return LaunchMessages.LaunchConfigurationDebuggerTab_Label;
    }

    /**
     * Reuses the GDB JTAG debugger tab icon.
     */
    @Override
    public Image getImage()
    {
        return GDBJtagImages.getDebuggerTabImage();
    }

    @Override
    public void createControl(Composite parent)
    {
        // The cast requires the dialog to host the tab in a ScrolledComposite; another parent type
        // throws ClassCastException. The reference is kept so setGeneratorOptionGroupVisible can
        // recompute the scrollable minimum size.
        parentComposite = (ScrolledComposite) parent;

        // tab composite
        tabComposite = new Composite(parentComposite, SWT.NONE);
        // A one-column layout stacks the GDB group above the OpenOCD group.
        tabComposite.setLayout(new GridLayout());

        // GDB setup group
        createGdbSetupGroup(tabComposite);

        // OpenOCD setup group
        createOpenOcdSetupGroup(tabComposite);

        // initialize
        initialize();

        // getControl returns null until this call, so doUpdateLaunchConfigurationDialog ignores
        // every event raised while the widgets are being built.
        setControl(tabComposite);

    }

    // initialization
    private void initialize()
    {
        // initialize combos
        comboResetMode.setInput(ResetMode.values());
        // Starts with every DebugInterface; initializeFrom narrows the list to the MCU's set when
        // the configuration names a known MCU.
        comboDbgIF.setInput(DebugInterface.values());
        // Gives the frequency combo the default interface's frequencies so it has entries before
        // any configuration is loaded; the interface selection listener replaces them later.
        comboDbgIFFrequency
                .setInput(DebugInterface.fromXmlKey(DEFAULT_OPENOCD_INTERFACE).getSupportedFrequencySet());

        // Removing any launch configuration deletes the local script named after it, looked up
        // under this tab's current project rather than the removed configuration's own project.
        // The listener is removed again by dispose, when the dialog closes.
        launchConfigurationListener = new ILaunchConfigurationListener()
        {

            // Fired for any configuration removed from the launch manager, not only the one shown
            // in this tab.
            @Override
            public void launchConfigurationRemoved(ILaunchConfiguration configuration)
            {
                // Deletes that configuration's local generated script when it exists under this
                // tab's project.
                doOnLaunchConfigurationRemoval(configuration);
            }

            @Override
            public void launchConfigurationChanged(ILaunchConfiguration configuration)
            {

            }

            @Override
            public void launchConfigurationAdded(ILaunchConfiguration configuration)
            {

            }
        };
        // Paired with the removal in dispose; registering without that removal would keep the tab
        // reachable after the dialog closes.
        MCUGDBJtagDSFLaunchConfigurationDelegate.getLaunchManager().addLaunchConfigurationListener(launchConfigurationListener);
    }

    @Override
    public void dispose()
    {
        // Unregisters first so no removal event reaches a tab whose widgets are being disposed.
        MCUGDBJtagDSFLaunchConfigurationDelegate.getLaunchManager().removeLaunchConfigurationListener(launchConfigurationListener);
        // The image was created by this tab, so the tab releases it here.
        invalidConfigurationScriptFileErrorImage.dispose();
        super.dispose();
    }

    // GDB setup group
    private void createGdbSetupGroup(Composite parent)
    {
        // group container
        Group group = new Group(parent, SWT.NONE);
        // One column: the GDB command row fills the group's width.
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Label text comes from the GDB JTAG plugin's message bundle.
        group.setText(Messages.getString("GDBJtagDebuggerTab.gdbSetupGroup_Text")); //$NON-NLS-1$

        // GDB command setup
        createGdbCommandSetupControl(group);
    }

    // OpenOCD setup group
    /**
     * Creates the configuration script main tab
     * Depending on the configuration script mode (automated or end user provided), the end user has to decide how to provide the script.
     * @param parent - the parent container
     */
    private void createOpenOcdSetupGroup(Composite parent)
    {
        // group container
        Group group = new Group(parent, SWT.NONE);
        // One column stacking the command, options, port and script sections in creation order.
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Title from this plugin's LaunchMessages bundle.
        group.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcd_Group_Label);

        // OpenOCD command control
        createOpenOCDCommandSetupControl(group);

        // OpenOCD command option control
        createExtraOptionSetupControl(group);

        // OpenOCD port setup control
        createPortSetupControl(group);

        // Openocd configuration script setup
        createScriptControl(group);
    }

    /**
     * Three-column row: a label across the top, then the command text, the browse button and the
     * variables button.
     */
    private void createGdbCommandSetupControl(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        comp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        comp.setLayoutData(gd);

        Label label = new Label(comp, SWT.NONE);
        label.setText(Messages.getString("GDBJtagDebuggerTab.gdbCommandLabel"));
        gd = new GridData();
        // The label spans all three columns so the text and both buttons share the next row.
        gd.horizontalSpan = 3;
        label.setLayoutData(gd);

        gdbCommand = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // Only the text grows horizontally; the buttons keep their width hint.
        gdbCommand.setLayoutData(gd);
        // Each keystroke schedules a dialog refresh, so the Apply button and validity follow the
        // text.
        gdbCommand.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                doUpdateLaunchConfigurationDialog();
            }
        });

        Button gdbCommandBrowseBtn = new Button(comp, SWT.NONE);
        gdbCommandBrowseBtn.setText(Messages.getString("GDBJtagDebuggerTab.gdbCommandBrowse"));
        GridData gdbCommandBrowseBtnGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // Fixed width keeps both buttons the same size across rows.
        gdbCommandBrowseBtnGridData.widthHint = defaultButtonWidth;
        gdbCommandBrowseBtn.setLayoutData(gdbCommandBrowseBtnGridData);
        gdbCommandBrowseBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The browse dialog starts in the folder of the current command, and the chosen
                // file replaces the text.
                doOnBrowseButtonSelection(Messages.getString("GDBJtagDebuggerTab.gdbCommandBrowse_Title"), gdbCommand);
            }
        });

        Button gdbCommandVariableBtn = new Button(comp, SWT.NONE);
        gdbCommandVariableBtn.setText(Messages.getString("GDBJtagDebuggerTab.gdbCommandVariable"));
        GridData gdbCommandVariableBtnGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gdbCommandVariableBtnGridData.widthHint = defaultButtonWidth;
        gdbCommandVariableBtn.setLayoutData(gdbCommandVariableBtnGridData);
        gdbCommandVariableBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The chosen variable expression is appended to the end of the command text.
                doOnVariablesButtonSelection(gdbCommand);
            }
        });

    }

    /**
     * Same three-column layout as the GDB command row, bound to openOCDCommand.
     */
    private void createOpenOCDCommandSetupControl(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        comp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        comp.setLayoutData(gd);

        Label label = new Label(comp, SWT.NONE);
        label.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcd_Command_Label);
        gd = new GridData();
        // The label spans the full row so the text and buttons sit below it.
        gd.horizontalSpan = 3;
        label.setLayoutData(gd);

        openOCDCommand = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        openOCDCommand.setLayoutData(gd);
        openOCDCommand.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                // Edits refresh the dialog; the value itself is read only in performApply.
                doUpdateLaunchConfigurationDialog();
            }
        });

        Button openOcdCommandBrowseBtn = new Button(comp, SWT.NONE);
        // Reuses the GDB bundle's browse label for the OpenOCD button.
        openOcdCommandBrowseBtn.setText(Messages.getString("GDBJtagDebuggerTab.gdbCommandBrowse"));
        GridData openOcdCommandBrowseBtnGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        openOcdCommandBrowseBtnGridData.widthHint = defaultButtonWidth;
        openOcdCommandBrowseBtn.setLayoutData(openOcdCommandBrowseBtnGridData);
        openOcdCommandBrowseBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Reuses the GDB browse dialog title when looking for the OpenOCD executable.
                doOnBrowseButtonSelection(Messages.getString("GDBJtagDebuggerTab.gdbCommandBrowse_Title"), openOCDCommand);
            }
        });

        Button openOcdCommandVariableBtn = new Button(comp, SWT.NONE);
        openOcdCommandVariableBtn.setText(Messages.getString("GDBJtagDebuggerTab.gdbCommandVariable"));
        GridData openOcdCommandVariableBtnGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        openOcdCommandVariableBtnGridData.widthHint = defaultButtonWidth;
        openOcdCommandVariableBtn.setLayoutData(openOcdCommandVariableBtnGridData);
        openOcdCommandVariableBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Lets the user insert a variable such as a workspace path into the OpenOCD
                // command.
                doOnVariablesButtonSelection(openOCDCommand);
            }
        });

    }

    /**
     * Three-column row: label, port text and an empty filler.
     */
    private void createPortSetupControl(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        comp.setLayout(layout);
        Label label = new Label(comp, SWT.NONE);
        label.setText(Messages.getString("GDBJtagDebuggerTab.portNumberLabel")); //$NON-NLS-1$
        // No FILL layout data, so the field keeps its natural width.
        portNumber = new Text(comp, SWT.BORDER);
        // Empty label that fills the third column so the row matches the other three-column rows.
        new Label(comp, SWT.NONE);
        portNumber.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                // The port is checked by isValid and canSave through isPortNumberValid, which runs
                // on the refresh scheduled here.
                doUpdateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * Three columns: the label spans the first two and the options text takes the third.
     */
    private void createExtraOptionSetupControl(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        comp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        comp.setLayoutData(gd);

        Label lDbgOptions = new Label(comp, SWT.NONE);
        lDbgOptions.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcd_Options_Label);
        // Spanning two of the three columns puts the label and the text on one row.
        lDbgOptions.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        // Multi-line with a vertical scroll bar, so several options can be entered on separate
        // lines.
        textOptionsDbg = new Text(comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        textOptionsDbg.setLayoutData(new GridData(GridData.FILL_BOTH));
        // connect notification
        textOptionsDbg.addModifyListener(new ModifyListener() {
            // Any edit schedules a dialog refresh.
            public void modifyText(ModifyEvent e)
            {
                doUpdateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * Only delegates to createScriptSetupGroup.
     */
    private void createScriptControl(Composite parent)
    {
        // OpenOCD script sub-group
        createScriptSetupGroup(parent);
    }

    /**
     * Creates the OpenOCD script configuration control.
     *
     * @param parent - the parent container
     */
    private void createScriptSetupGroup(Composite parent)
    {
        // group container
        openOcdScriptGroup = new Group(parent, SWT.NONE);
        // One column: the scripting mode controls above the generator option group.
        openOcdScriptGroup.setLayout(new GridLayout());
        openOcdScriptGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The group title comes from the OpenOCD setup tab's messages.
        openOcdScriptGroup
                .setText(LaunchMessages.LaunchConfigurationOpenOCDSetupTab_OpenOcdConfigurationScript_SriptingMode_Group_Label);

        // scripting mode choice
        createScriptingModeSetupControl(openOcdScriptGroup);

        // script generator option
        createScriptGeneratorOptionGroup(openOcdScriptGroup);
    }

    /**
     * Builds a two-column grid: first row holds the mode radios and the show-options toggle; the
     * error row and the file row below each span both columns.
     */
    private void createScriptingModeSetupControl(Composite parent)
    {
        // main composite
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // group container
        Composite scriptingModeComposite = new Composite(composite, SWT.NONE);
        // Two columns put the radios on the left and the toggle on the right.
        scriptingModeComposite.setLayout(new GridLayout(2, false));
        scriptingModeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // scripting mode choice composite
        Composite scriptingModeChoiceComposite = new Composite(scriptingModeComposite, SWT.NONE);
        scriptingModeChoiceComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Two columns place the two radio buttons side by side.
        scriptingModeChoiceComposite.setLayout(new GridLayout(2, false));

        /* Automated scripting mode */
        automatedScriptingModeBtn = new Button(scriptingModeChoiceComposite, SWT.RADIO);
        automatedScriptingModeBtn
                .setText(LaunchMessages.LaunchConfigurationOpenOCDSetupTab_AutomatedScriptingMode_RadioBtn_Text);
        // add selection listener on the widget
        automatedScriptingModeBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // SWT also notifies the radio being deselected, so this handler can run twice per
                // click; it reads widget state, not the event, so both runs give the same result.
                doOnScriptingModeSelection();
            }
        });

        /* End user provided scripting mode */
        endUserProvidedScriptingModeBtn = new Button(scriptingModeChoiceComposite, SWT.RADIO);
        endUserProvidedScriptingModeBtn
                .setText(LaunchMessages.LaunchConfigurationOpenOCDSetupTab_EndUserProvidedScriptingMode_RadioBtn_Text);
        // add selection listener on the widget
        endUserProvidedScriptingModeBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // Same handler as the automated radio; the choice is derived from
                // automatedScriptingModeBtn.
                doOnScriptingModeSelection();
            }
        });

        // show options composite
        generatorShowOptionComposite = new Composite(scriptingModeComposite, SWT.NONE);
        // Right-aligned and not grabbing space, so the toggle hugs the right edge.
        generatorShowOptionComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        generatorShowOptionComposite.setLayout(new GridLayout());

        // show options button
        generatorShowOptionGroupBtn = new Button(generatorShowOptionComposite, SWT.PUSH);
        // The button text is set later by setGeneratorOptionGroupVisible, so it is blank until
        // then.
        generatorShowOptionGroupBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        // add selection listener on the widget
        generatorShowOptionGroupBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // change state
                isGeneratorShowOptionGroup = !isGeneratorShowOptionGroup;
                // update the control
                setGeneratorOptionGroupVisible(isGeneratorShowOptionGroup);
            }

        });

        // invalid OpenOCD configuration script status composite
        invalidConfigurationScriptFileErrorComposite = new Composite(scriptingModeComposite, SWT.NONE);
        invalidConfigurationScriptFileErrorComposite.setLayout(new GridLayout(2, false));
        // Spans both columns of the mode grid; checkConfigurationScriptValidity toggles its
        // exclude flag.
        invalidConfigurationScriptFileErrorGridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1);
        invalidConfigurationScriptFileErrorComposite.setLayoutData(invalidConfigurationScriptFileErrorGridData);

        // invalid OpenOCD configuration script icon
        Label invalidConfigurationScriptFileErrorIcon = new Label(invalidConfigurationScriptFileErrorComposite, SWT.NONE);
        // Loads the icon from this IDE plugin's resources; the resulting image is released in
        // dispose.
        invalidConfigurationScriptFileErrorImage = MCUIdePlugin.getImageDescriptor("icons/error_icon.png").createImage();
        invalidConfigurationScriptFileErrorIcon.setImage(invalidConfigurationScriptFileErrorImage);

        // invalid OpenOCD configuration script message
        Label invalidConfigurationScriptFileErrorMsg = new Label(invalidConfigurationScriptFileErrorComposite,
                SWT.NONE);
        // Static text; the dialog-level message set by setErrorMessage is separate.
        invalidConfigurationScriptFileErrorMsg
                .setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InvalidFile_Error_Text);
        // A system color, so it is not disposed by this tab.
        invalidConfigurationScriptFileErrorMsg.setForeground(
                parentComposite.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_RED));

        // end user file configuration composite
        Composite configurationScriptFileComposite = new Composite(scriptingModeComposite, SWT.NONE);
        // The file row spans both columns of the mode grid under the error row.
        configurationScriptFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Three columns: label, path text and browse button.
        configurationScriptFileComposite.setLayout(new GridLayout(3, false));

        // configuration file label
        Label configurationScriptFileLabel = new Label(configurationScriptFileComposite, SWT.NONE);
        configurationScriptFileLabel.setText(
                LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_File_Label);

        // configuration file edit-able zone
        configurationFileText = new Text(configurationScriptFileComposite, SWT.SINGLE | SWT.BORDER);
        // Only the path text grabs extra width.
        configurationFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        configurationFileText.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                // Fires on typing and on any programmatic setText; doOnEndUserProvidedScriptUpdate
                // uses isInitializationOnGoing to tell them apart.
                doOnEndUserProvidedScriptUpdate();
            }
        });

        // configuration file Browse button
        browseConfigurationScriptFileBtn = new Button(configurationScriptFileComposite, SWT.PUSH);
        browseConfigurationScriptFileBtn.setText(Messages.getString("GDBJtagDebuggerTab.gdbCommandBrowse"));
        GridData browseConfigurationScriptFileBtnGridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        browseConfigurationScriptFileBtnGridData.widthHint = defaultButtonWidth;
        browseConfigurationScriptFileBtn.setLayoutData(browseConfigurationScriptFileBtnGridData);
        // add selection listener on the widget
        browseConfigurationScriptFileBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Uses the shell of the scrolled parent captured in createControl.
                FileDialog dialog = new FileDialog(parentComposite.getShell(), SWT.NONE);
                dialog.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_FileSelectionDialog_Title_Label);
                // set the filter path from the root of the project
                if (project != null
                        && project.exists())
                {
                    // Starts browsing at the project folder on disk when the project exists;
                    // otherwise the platform default folder is used.
                    dialog.setFilterPath(project.getLocation().toOSString());
                }
                // set the filter extensions
                String[] filterExt = { "*.cfg", "*.*" };
                dialog.setFilterExtensions(filterExt);
                // open the dialog
                String scriptFilename = dialog.open();
                if (scriptFilename != null)
                {
                    File scriptFile = new File(scriptFilename);
                    // A name that does not exist on disk is ignored, keeping the current text.
                    if (scriptFile.exists())
                    {
                        // Stores the absolute path; the modify listener then resolves it against
                        // the configuration.
                        configurationFileText.setText(scriptFile.getAbsolutePath());
                        doOnEndUserProvidedScriptUpdate();
                    }
                }
            }
        });

    }

    /**
     * Builds the generator option group, shown only in automated mode and only after the toggle
     * asks for it.
     */
    private void createScriptGeneratorOptionGroup(Composite parent)
    {
        // group container
        generatorOptionGroup = new Group(parent, SWT.NONE);
        generatorOptionGroup.setLayout(new GridLayout());
        // layout data
        generatorOptionGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
        generatorOptionGroup.setLayoutData(generatorOptionGroupGridData);
        // set the text
        generatorOptionGroup.setText(
                LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_GeneratorOption_Group_Label);

        // script generator option control
        createScriptGeneratorOptionControl(generatorOptionGroup);
    }

    private void createScriptGeneratorOptionControl(Composite parent)
    {
        // group container
        Composite generatorOptionComposite = new Composite(parent, SWT.NONE);
        generatorOptionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Two equal-width columns: connection settings on the left, mode settings on the right.
        GridLayout generatorOptionLayout = new GridLayout(2, true);
        generatorOptionComposite.setLayout(generatorOptionLayout);

        // connection
        createConnectionSetupGroup(generatorOptionComposite);

        // mode
        createModeGroup(generatorOptionComposite);
    }

    // create connection setup group control
    private void createConnectionSetupGroup(Composite parent)
    {
        // group container
        Group group = new Group(parent, SWT.NONE);
        // One column of sub-composites stacked vertically.
        GridLayout gd = new GridLayout(1, true);
        gd.horizontalSpacing = 20;
        group.setLayout(gd);
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Title from LaunchMessages.
        group.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_GeneratorOption_ConnectionGroup_Label);
        // connection setup control
        createConnectionSetupControl(group);
    }

    // create connection setup control group control
    private void createConnectionSetupControl(Composite parent)
    {
        // first sub-group
        Composite composite1 = new Composite(parent, SWT.NONE);
        // Label and combo pairs in two columns.
        composite1.setLayout(new GridLayout(2, false));
        composite1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Debug interface
        Label lDbgIF = new Label(composite1, SWT.NONE);
        lDbgIF.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Interface_Label);
        lDbgIF.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

        // Read-only, so only listed interfaces can be chosen.
        comboDbgIF = new ComboViewer(composite1, SWT.READ_ONLY | SWT.BORDER);
        // The input is an array (DebugInterface.values() or the MCU's set), which
        // ArrayContentProvider turns into one entry per element.
        comboDbgIF.setContentProvider(ArrayContentProvider.getInstance());
        comboDbgIF.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                if (element instanceof DebugInterface)
                {
                    DebugInterface dbgIf = (DebugInterface) element;
                    // Each entry shows the interface's decoration label.
                    return dbgIf.getDecorationLabel();
                }
                // Elements that are not a DebugInterface get no label.
                return null;
            }
        });
        // Enum compareTo follows declaration order, so entries appear in that order rather than
        // alphabetically by label.
        comboDbgIF.setComparator(new ViewerComparator()
        {
            @Override
            public int compare(Viewer viewer, Object e1, Object e2)
            {
                DebugInterface dbgIf1 = (DebugInterface) e1;
                DebugInterface dbgIf2 = (DebugInterface) e2;
                return dbgIf1.compareTo(dbgIf2);
            }
        });
        comboDbgIF.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        comboDbgIF.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Replaces the frequency list with the newly selected interface's supported set.
                comboDbgIFFrequency.setInput(((DebugInterface) ((StructuredSelection) comboDbgIF.getSelection())
                        .getFirstElement()).getSupportedFrequencySet());
                // Selects that interface's highest supported frequency, so switching interface
                // always resets the frequency; initializeFrom selects the stored frequency
                // afterwards to override this.
                comboDbgIFFrequency.setSelection(new StructuredSelection(((DebugInterface) ((StructuredSelection) comboDbgIF
                        .getSelection()).getFirstElement()).getMaxSupportedFrequency()));
                // Schedules a refresh so the dialog sees the changed interface and frequency.
                doUpdateLaunchConfigurationDialog();
            }
        });

        // Debug interface frequency
        Label lDbgIFFrequency = new Label(composite1, SWT.NONE);
        lDbgIFFrequency.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InterfaceFrequency_Label);
        lDbgIFFrequency.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

        // Read-only combo of Double frequencies.
        comboDbgIFFrequency = new ComboViewer(composite1, SWT.READ_ONLY | SWT.BORDER);
        comboDbgIFFrequency.setContentProvider(ArrayContentProvider.getInstance());
        comboDbgIFFrequency.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                // Only Double elements are labelled; anything else gets no text.
                if (element instanceof Double)
                {
                    Double dbgIfFrequency = (Double) element;
                    // DebugInterface formats the raw Double into readable text.
                    return DebugInterface.getReadableFrequency(dbgIfFrequency);
                }
                return null;
            }
        });
        comboDbgIFFrequency.setComparator(new ViewerComparator()
        {
            @Override
            public int compare(Viewer viewer, Object e1, Object e2)
            {
                Double dbgIfFrequency1 = (Double) e1;
                Double dbgIfFrequency2 = (Double) e2;
                // Numeric comparison lists frequencies from lowest to highest.
                return Double.compare(dbgIfFrequency1, dbgIfFrequency2);
            }
        });
        comboDbgIFFrequency.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        comboDbgIFFrequency.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Only refreshes; the frequency is read in performApply.
                doUpdateLaunchConfigurationDialog();
            }
        });

        // second sub-group
        Composite composite3 = new Composite(parent, SWT.NONE);
        // Two columns so the checkbox can span the whole row.
        composite3.setLayout(new GridLayout(2, false));
        composite3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Enable device sharing
        enableShareableDeviceOptionButton = new Button(composite3, SWT.CHECK);
        enableShareableDeviceOptionButton.setText(
                LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_EnableShareableDevice_RadioBtn_Text);
        // Spans both columns of its composite.
        enableShareableDeviceOptionButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
        enableShareableDeviceOptionButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Schedules a refresh when the hidden checkbox changes.
                doUpdateLaunchConfigurationDialog();
            }
        });

        // Hidden from the user, though initializeFrom and performApply still read and write it.
        enableShareableDeviceOptionButton.setVisible(false);
    }

    /**
     * Builds the right-hand column holding the reset mode, low power and watchdog options.
     */
    private void createModeGroup(Composite parent)
    {
        // group container
        Group group = new Group(parent, SWT.NONE);
        // One column stacking the three sub-composites.
        GridLayout gd = new GridLayout(1, true);
        gd.horizontalSpacing = 20;
        group.setLayout(gd);
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Title from LaunchMessages.
        group.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_GeneratorOption_ModeGroup_Label);
        // generator control
        createModeControl(group);
    }

    private void createModeControl(Composite parent)
    {
        // first sub-group
        Composite composite1 = new Composite(parent, SWT.NONE);
        // Two columns for the reset mode label and combo.
        composite1.setLayout(new GridLayout(2, false));
        composite1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // reset mode
        Label resetModeLabel = new Label(composite1, SWT.NONE);
        resetModeLabel.setText(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_ResetMode_Label);

        // Read-only: only ResetMode values can be chosen.
        comboResetMode = new ComboViewer(composite1, SWT.READ_ONLY | SWT.BORDER);
        comboResetMode.setContentProvider(ArrayContentProvider.getInstance());
        comboResetMode.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                if (element instanceof ResetMode)
                {
                    ResetMode mode = (ResetMode) element;
                    // Each entry shows the mode's decoration label.
                    return mode.getDecorationLabel();
                }
                // Elements that are not a ResetMode get no label.
                return null;
            }
        });
        comboResetMode.setComparator(new ViewerComparator()
        {
            @Override
            public int compare(Viewer viewer, Object e1, Object e2)
            {
                ResetMode mode1 = (ResetMode) e1;
                ResetMode mode2 = (ResetMode) e2;
                // Enum compareTo keeps ResetMode values in declaration order.
                return mode1.compareTo(mode2);
            }
        });
        comboResetMode.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        comboResetMode.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Schedules a refresh; the mode is stored in performApply.
                doUpdateLaunchConfigurationDialog();
            }
        });

        // second sub-group
        Composite composite2 = new Composite(parent, SWT.NONE);
        // One column holding only the low power checkbox.
        composite2.setLayout(new GridLayout(1, false));
        composite2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Enable low power mode debug
        enableLowPowerModeDebugButton = new Button(composite2, SWT.CHECK);
        enableLowPowerModeDebugButton.setText(
                LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Mode_EnableDebugInLowPower_Text);
        // Asks for two columns in a one-column layout; the checkbox still sits alone on its row.
        enableLowPowerModeDebugButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
        enableLowPowerModeDebugButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Refreshes the dialog after the checkbox toggles.
                doUpdateLaunchConfigurationDialog();
            }
        });

        // third sub-group
        Composite composite3 = new Composite(parent, SWT.NONE);
        // One column holding only the watchdog checkbox.
        composite3.setLayout(new GridLayout(1, false));
        composite3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Enable stop watchdog when halted
        enableWatchdogStopWhenHaltedButton = new Button(composite3, SWT.CHECK);
        enableWatchdogStopWhenHaltedButton.setText(
                LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Mode_EnableWatchdogStopWhenHalted_Text);
        enableWatchdogStopWhenHaltedButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
        enableWatchdogStopWhenHaltedButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Refreshes the dialog after the checkbox toggles.
                doUpdateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * open a dialog for browsing the file system looking for a specific executable to be used for debugging the project
     */
    private void doOnBrowseButtonSelection(String dialogTitle, Text text)
    {
        // Opens a file dialog whose start folder is taken from the text's current content and
        // writes the chosen path back into that text.
        FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
        dialog.setText(dialogTitle);
        String str = text.getText().trim();
        // Uses the platform separator; a text without one, such as a bare command name, leaves the
        // dialog's default folder.
        int lastSeparatorIndex = str.lastIndexOf(File.separator);
        if (lastSeparatorIndex != -1)
        {
            // Keeps everything before the last separator, so /opt/arm/bin/gdb starts the dialog in
            // /opt/arm/bin.
            dialog.setFilterPath(str.substring(0, lastSeparatorIndex));
        }
        // null means the user cancelled, and the text is left as it was.
        str = dialog.open();
        if (str != null)
        {
            // A path with a space is quoted, turning /opt/my tools/gdb into "/opt/my tools/gdb"; a
            // path without spaces is written unchanged.
            if (str.contains(" "))
            {
                str = DOUBLE_QUOTE + str + DOUBLE_QUOTE;
            }
            // Setting the text fires the modify listener, which schedules a dialog refresh.
            text.setText(str);
        }
    }

    /**
     * open a dialog for dynamically adding variables to the text field.
     * @param text
     */
    private void doOnVariablesButtonSelection(Text text)
    {
        // Shows the Eclipse string variable chooser.
        StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
        if (dialog.open() == Window.OK)
        {
            // Text.append adds the expression at the end of the current text, not at the caret.
            text.append(dialog.getVariableExpression());
        }
    }

    private void doUpdateLaunchConfigurationDialog()
    {
        // Before setControl runs there is nothing to refresh, so calls made while widgets are
        // built are dropped.
        if (getControl() != null)
        {
            // The inherited scheduleUpdateJob defers the dialog update, so rapid edits such as
            // typing collapse into fewer refreshes.
            scheduleUpdateJob();
        }
    }

    /**
     * Callback when the user select one between automated or end user provided
     * OpenOCD configuration script mode
     */
    private void doOnScriptingModeSelection()
    {
        /*
         * scripting mode radio buttons are not coherent, so manage (i.e.
         * synchronize) it
         */
        endUserProvidedScriptingModeBtn.setSelection(!automatedScriptingModeBtn.getSelection());
        automatedScriptingModeBtn.setSelection(automatedScriptingModeBtn.getSelection());

        // disable fields that are irrelevant, according to selected mode
        configurationFileText.setEditable(!automatedScriptingModeBtn.getSelection());
        // Browsing only makes sense when the user supplies the script.
        browseConfigurationScriptFileBtn.setEnabled(!automatedScriptingModeBtn.getSelection());
        if (automatedScriptingModeBtn.getSelection())
        {
            // Automated mode restores the user's last show/hide choice for the generator options.
            setGeneratorOptionGroupVisible(isGeneratorShowOptionGroup);
        }
        else
        {
            // End-user mode always hides the generator options, without changing the remembered
            // choice.
            setGeneratorOptionGroupVisible(false);
        }
        // The toggle is usable only in automated mode.
        generatorShowOptionGroupBtn.setEnabled(automatedScriptingModeBtn.getSelection());

        /* Force the local script file resolution */
        doSetDefaultLocalOpenOcdScriptFile();
        // Validates after the path update; automated mode is always valid.
        checkConfigurationScriptValidity();
    }

    private void setGeneratorOptionGroupVisible(boolean isVisible)
    {
        // The button offers the opposite action: it reads hide while the group is visible.
        generatorShowOptionGroupBtn.setText(isVisible
                ? LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_HideGeneratorOption_Button_Label
                : LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_ShowGeneratorOption_Button_Label);
        // Visibility and exclude are set together; hiding without excluding would leave an empty
        // gap.
        generatorOptionGroup.setVisible(isVisible);
        generatorOptionGroupGridData.exclude = !isVisible;
        // Recomputes the tab's preferred size so the scroll bars follow the new height.
        parentComposite.setMinSize(tabComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Relays out all descendants so the change shows at once.
        parentComposite.layout(true, true);

        // Schedules a dialog refresh after the layout change.
        doUpdateLaunchConfigurationDialog();
    }

    private void doOnLaunchConfigurationRemoval(ILaunchConfiguration configuration)
    {
        // The boolean result of the deletion is not used here.
        doRemoveOpenOcdScript(configuration);
    }

    /**
     * Deletes the local generated script of the given configuration under this tab's project.
     * Returns true only when the file existed and was deleted; a null or missing project, no
     * script file, or a failed delete gives false.
     */
    private boolean doRemoveOpenOcdScript(ILaunchConfiguration configuration)
    {
        // the script location
        if (project != null
                && project.exists())
        {
            // The local script path depends on the configuration name, so a renamed configuration
            // maps to a different file.
            File openOcdScriptFile = OpenOCDScriptGenerator.getLocalScriptFile(project, configuration.getName());
            if (openOcdScriptFile != null
                    && openOcdScriptFile.exists())
            {
                try
                {
                    // An IOException here aborts before the project refresh and returns false.
                    FileUtils.delete(openOcdScriptFile.toPath());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A failed delete is printed to standard error and reported as false.
                    return false;
                }

                // refresh the resource tree
                if (project != null)
                {
                    try
                    {
                        // only first level is enough
                        project.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
                    }
                    catch (CoreException e)
                    {
                        // ignore
                    }
                }
                // Still true when the refresh fails, because the file itself is already gone.
                return true;
            }
        }
        // Reached when there is no usable project or no script file to delete.
        return false;
    }

    /**
     * Removes the outdated local script or regenerates it, according to the selected scripting mode.
     */
    public void updateDefaultLocalOpenOcdScript(ILaunchConfigurationWorkingCopy configuration)
    {
        // A null working copy does nothing.
        if (configuration == null)
        {
            return;
        }

        if (endUserProvidedScriptingModeBtn.getSelection())
        {
            /* if end user has chosen a new script file, destroy the previous */
            // check if previously deployed file is still relevant
            if (!configurationFileText.getText()
                    .equals(OpenOCDEnvironmentVariableResolver
                            .getOpenOCDScriptFilePath(configuration, OpenOCDScriptGenerator
                                    .getLocalScriptFile(configuration.getOriginal()))))
            {
                // Deletes the generated script of the original configuration, the one stored
                // before these edits.
                doRemoveOpenOcdScript(configuration.getOriginal());
            }
        }
        else
        {
            /* End user ask for automated script file resolution */
            /* Check if launch configuration has been renamed. If so remove the previously deployed script file */
            if (!configuration.getName().equals(configuration.getOriginal().getName()))
            {
                doRemoveOpenOcdScript(configuration.getOriginal());
            }
            /* Apply the new setup */
            performApply(configuration);

            /* automated script file resolution */
            OpenOCDScriptGenerator generator = new OpenOCDScriptGenerator(configuration);
            // Generates the script from the working copy just updated.
            generator.generate();
        }
    }

    /**
     * Set the default path for local configuration script.
     */
    private void doSetDefaultLocalOpenOcdScriptFile()
    {
        /* BEGIN initialize default local configuration script */
        /* the local configuration script file path */
        if (launchConfig != null
                && !configurationFileText.isDisposed())
        {
            /*
             * in debug launch configuration dialog, a step towards the automated script
             * configuration, the end-user provided script file path can be displayed
             */
            if (endUserProvidedScriptingModeBtn.getSelection())
            {
                try
                {
                    String scriptFilename = null;
                    // For a working copy the path comes from the original, so a path changed only
                    // in the working copy is not shown here.
                    if (launchConfig instanceof ILaunchConfigurationWorkingCopy)
                    {
                        scriptFilename = ((ILaunchConfigurationWorkingCopy) launchConfig).getOriginal()
                                .getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", "");
                    }
                    else
                    {
                        scriptFilename = launchConfig.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT",
                                "");
                    }
                    // An empty stored path means none was chosen, so the method falls through to
                    // the generated local path.
                    if (!scriptFilename.equals(""))
                    {
                        // set the text, avoid validation process
                        isInitializationOnGoing = true;
                        configurationFileText.setText(scriptFilename);
                        isInitializationOnGoing = false;
                        // Returning here keeps the user's stored path instead of the generated
                        // one.
                        return;
                    }

                }
                catch (CoreException e)
                {
                    // A read failure falls through to the generated local path.
                    e.printStackTrace();
                }
            }
            // Turns the local script file of launchConfig into the path text written to the
            // configuration.
            String scriptFilename = OpenOCDEnvironmentVariableResolver
                    .getOpenOCDScriptFilePath(launchConfig, OpenOCDScriptGenerator.getLocalScriptFile(launchConfig));
            // A null path leaves the text unchanged.
            if (scriptFilename != null)
            {
                // set the text, avoid validation process
                isInitializationOnGoing = true;
                // Same guard as above: the text is set without resolving it again.
                configurationFileText.setText(scriptFilename);
                isInitializationOnGoing = false;
            }
        }
        /* END initialize default local configuration script */
    }

    /**
     * This function is called when the OpenOCD configuration script text field is filled
     */
    private void doOnEndUserProvidedScriptUpdate()
    {
        /*
         * the user end provided configuration script file has been updated, check if it
         * is OK
         */
        // prevent from unnecessary validation job
        if (launchConfig != null
                && configurationFileText.getText() != null
                && !configurationFileText.getText().isEmpty()
                && !isInitializationOnGoing)
        {
            // Set before the setText below, whose modify event re-enters this method and would
            // otherwise resolve the same path again.
            isInitializationOnGoing = true;
            /* resolve the path */
            File endUserFile = OpenOCDEnvironmentVariableResolver.resolveScriptPath(launchConfig,
                    configurationFileText.getText());

            // When the resolved file exists, the text is replaced by its resolved form. An
            // unresolved or missing file leaves the typed text as is for the validity check to flag.
            if (endUserFile != null && endUserFile.exists())
            {
                /* Apply the resolved path */
                configurationFileText.setText(
                        OpenOCDEnvironmentVariableResolver.getOpenOCDScriptFilePath(launchConfig, endUserFile));
            }
            // Cleared on every path through the block, so later typing is resolved again.
            isInitializationOnGoing = false;
        }
        // Runs even when the guard or an empty text skipped resolution, so the error state always
        // matches the text.
        checkConfigurationScriptValidity();
    }

    /**
     * Marks the script invalid only in end-user mode when the text resolves to no file or to a
     * missing file. Automated mode, or no loaded configuration, counts as valid. It then shows or
     * hides the error row and sets the dialog error message to match.
     */
    private void checkConfigurationScriptValidity()
    {
        // Resets to valid first so each call starts from a clean state.
        isValid = true;
        if (launchConfig != null)
        {
            /* For each case the path is checked */
            File scriptFile = OpenOCDEnvironmentVariableResolver.resolveScriptPath(launchConfig,
                    configurationFileText.getText());
            if (endUserProvidedScriptingModeBtn.getSelection()
                    && (scriptFile == null || !scriptFile.exists()))
            {
                // For example, a typed path to a deleted .cfg file sets the tab invalid.
                isValid = false;
            }
        }

        // update the UI (icon visibility, error msg)
        invalidConfigurationScriptFileErrorComposite.setVisible(!isValid);
        // Excluding the valid row removes its space from the layout.
        invalidConfigurationScriptFileErrorGridData.exclude = isValid;
        if (!isValid)
        {
            // The message appears in the dialog header.
            setErrorMessage(
                    LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InvalidFile_Error_Msg);
        }
        else
        {
            // A valid script clears the header message.
            setErrorMessage(null);
        }

        // update the launch configuration dialog
        doUpdateLaunchConfigurationDialog();
    }

    /**
     * Returns whether the configuration script setup is valid.
     *
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public boolean isValid(ILaunchConfiguration launchConfig)
    {
        // The argument is ignored. The result is the state from the last
        // checkConfigurationScriptValidity call, and the port must be a number.
        return isValid && isPortNumberValid();
    }

    /**
     * Same test as isValid; both also set the port error message as a side effect.
     */
    public boolean canSave()
    {
        return isValid && isPortNumberValid();
    }

    // Called once the script is valid, so a valid port clears the error message.
    private boolean isPortNumberValid()
    {
        // Digits only, one to five of them: 3333 matches, while an empty text, 33a or 123456 do
        // not.
        boolean isPortNumberValid = portNumber.getText().matches(PORT_NUMBER_PATTERN);
        // The port message replaces any message already shown.
        setErrorMessage(isPortNumberValid ? null : LaunchMessages.LaunchConfigurationDebuggerTab_PortNumber_Invalid_Error_Msg);
        return isPortNumberValid;
    }

    public void setDefaults(ILaunchConfigurationWorkingCopy config)
    {
		// Delegates to the static method so defaults can be filled without a tab instance.
		doSetDebuggerDefaults(config);
	}

    /**
     * Writes every default attribute, then resolves the project's build configuration and board. A
     * board found there overrides the MCU, board, interface, device and script path. Finally the
     * GDB command is built from the toolchain's prefix and path. A CoreException stops the
     * derivation and leaves the plain defaults.
     */
    public static void doSetDebuggerDefaults(ILaunchConfigurationWorkingCopy configuration) {

        // debugger mcu name
        configuration.setAttribute("DEBBUGER_MCU_NAME", EMPTY_STRING);

        // debugger board name
        configuration.setAttribute("DEBBUGER_BOARD_NAME", EMPTY_STRING);

        // GDB debug command
        configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", //$NON-NLS-1$
                defaultGdbCommand.trim());

        // The debugger always connects over TCP/IP to localhost on port 3333 by default.
        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", "Generic TCP/IP"); //$NON-NLS-1$ //$NON-NLS-2$

        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true); //$NON-NLS-1$

        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$

        // Stored as an int; initializeFrom reads it back with the same default.
        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 3333); //$NON-NLS-1$

        // OpenOCD command
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", defaultOpenOcdCommand);

        // OpenOCD other options
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS", EMPTY_STRING);

        // OpenOCD scripting mode choice
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE",
                DEFAULT_OPENOCD_SCRIPTING_MODE);

        // legacy script flag
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_IS_LEGACY",
                DEFAULT_OPENOCD_SCRIPT_IS_LEGACY);

        // debug interface type
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_INTERFACE",
                DEFAULT_OPENOCD_INTERFACE);
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_INTERFACE_FREQUENCY",
                DEFAULT_OPENOCD_INTERFACE_FREQUENCY);

        // debug device type
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_DEVICE",
                DEFAULT_OPENOCD_DEVICE);
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_DEVICE_SHAREABLE_ALLOWED",
                DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED);

        // debug reset mode
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_RESET_MODE",
                ResetMode.getDefault().getConfigurationAttributeKey());

        // debug low power mode
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED",
                DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED);

        // debug stop watchdog then halted
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED",
                DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED);

        // OpenOCD configuration script locally generated path
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", EMPTY_STRING);

        // Any CoreException below stops the derivation, keeping the defaults written above.
        try {
            /* Board, MCU retrieval */
            Board board = null;
            String prefix = EMPTY_STRING;
            String path = EMPTY_STRING;
            /* Build configuration is provided with the project name */
            String configurationId = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "");

            // A configuration without a project skips the board and toolchain lookup, leaving
            // prefix and path empty.
            IProject project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(configuration);
            if (project != null)
            {
                /*
                 * Retrieve build information associated with the project
                 */
                IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
                if (buildInfo != null)
                {
                    /* Retrieve current build configuration */
                    IConfiguration curConfig = null;
                    // An empty or null id selects the project's default build configuration.
                    if (configurationId == null ||
                            configurationId.isEmpty())
                    {
                        curConfig = buildInfo.getDefaultConfiguration();
                    }
                    else
                    {
                        // An unknown id gives null, which skips the board lookup.
                        curConfig = buildInfo.getManagedProject().getConfiguration(configurationId);
                    }

                    if (curConfig != null)
                    {
                        /* Note the current build configuration */
                        configuration.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR",
                                curConfig.getId());
                        /* The board retrieval */
                        MCUIdeProjectTargetPartsManager buildProjectTargetPartsManager =
                                new MCUIdeProjectTargetPartsManager(
                                        project,
                                        MCUIdeProjectTargetPartsManager.BoardUsageType.PRJ_DEBUG);

                        // When no board is set for this build configuration, applyBoard is asked
                        // to find one and the board is read again afterwards.
                        if (buildProjectTargetPartsManager.getBoard(curConfig) == null)
                        {
                            /* Try to guess which board is associated with this project */
                            Shell shell = new Shell();
                            buildProjectTargetPartsManager.applyBoard(shell, true);
                            shell.dispose();
                        }
                        // May still be null when no board could be applied.
                        board = buildProjectTargetPartsManager.getBoard(curConfig);
                        /* Check if prefix is associated */
                        IToolChain toolchain = curConfig.getToolChain();
                        // Prefix and path are read only for toolchains whose base id contains one
                        // of these two strings; other toolchains leave both empty.
                        if (toolchain.getBaseId().contains("fr.ac6.managedbuild.toolchain.gnu.cross.exe") ||
                                toolchain.getBaseId().contains("fr.ac6.managedbuild.toolchain.gnu.cross.base"))
                        {
                            prefix = (String)toolchain.getOptionBySuperClassId(
                                    "fr.ac6.managedbuild.option.gnu.cross.prefix").getValue();
                            path = (String)toolchain.getOptionBySuperClassId(
                                    "fr.ac6.managedbuild.option.gnu.cross.path").getValue();
                        }
                    }
                }
            }

            /*
             * Some settings associated with the board and MCU must be recorded so that the
             * debugger setup tab be able to find them
             */
            if (board != null) {
                /* debugger mcu name setting */
                configuration.setAttribute("DEBBUGER_MCU_NAME", board.getMcu().getName());
                /* debugger board name setting */
                configuration.setAttribute("DEBBUGER_BOARD_NAME", board.getName());
                /* debugger interface */
                configuration.setAttribute("fr.ac6.mcu.ide.DBG_INTERFACE",
                        board.getDbgIF().getXmlKey());
                /* debugger device */
                configuration.setAttribute("fr.ac6.mcu.ide.DBG_DEVICE",
                        board.getDbgDEV().getXmlKey());
                // With a board known, the script attribute points at the local generated script
                // for this configuration.
                configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT",
                        OpenOCDEnvironmentVariableResolver.getOpenOCDScriptFilePath(
                                configuration,
                                OpenOCDScriptGenerator.getLocalScriptFile(configuration)));
            }

            /* GDB command based on toolchain parameters */
            String gdbCommand = defaultGdbCommand;
            // An empty prefix is always contained, so nothing is added; with prefix x- the command
            // gdb becomes x-gdb.
            if (!containsPrefix(gdbCommand, prefix))
            {
                gdbCommand = prefix + gdbCommand;
            }
            if (!path.isEmpty())
            {
                // The path is prepended only when the command has no separator yet, so x-gdb with
                // path /opt/bin becomes /opt/bin/x-gdb.
                if (!containsPath(gdbCommand))
                {
                    gdbCommand = path + File.separatorChar + gdbCommand;
                }
            }
            configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbCommand);
          } catch (CoreException e) {
            // A failure is printed and the attributes written so far remain.
            e.printStackTrace();
          }
    }

    @Override
    public void initializeFrom(ILaunchConfiguration configuration)
    {
        // Stored before anything else so path resolution in the handlers uses this configuration.
        launchConfig = configuration;
        project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(configuration);

        // initialize the widgets
        if (MCUDebugOpenOCDSetupManagerFactory.createOpenOCDSetupManager(configuration) == null)
        {
            // avoid using unsupported or invalid launch configuration.
            return;
        }

        // initialize combos
        isInitializationOnGoing = true;
        try
        {
            // debug interface combo
            Mcu mcu = MCUIdeResources.getInstance()
                    .getMcu(configuration.getAttribute("DEBBUGER_MCU_NAME", ""));
            // An unknown or empty MCU name keeps the full interface list from initialize.
            if (mcu != null)
            {
                comboDbgIF.setInput(mcu.getDbgIFSet());
            }
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }

        DebugDevice debugDevice = null;
        try
        {
            // A legacy device key is mapped to its common device; otherwise the key is read as a
            // DebugDevice with DEFAULT_OPENOCD_DEVICE as fallback.
            DebugDeviceLegacy debugDEVLegacy = DebugDeviceLegacy.fromXmlKey(
                    configuration.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE", ""));
            if (debugDEVLegacy != null)
            {
                debugDevice = debugDEVLegacy.getCommon();
            }
            else
            {
                debugDevice = DebugDevice.fromXmlKey(configuration.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE",
                        DEFAULT_OPENOCD_DEVICE));
            }
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }
        isInitializationOnGoing = false;

        try
        {

            // Setting each text fires its modify listener, which only schedules a dialog refresh.
            gdbCommand.setText(configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", //$NON-NLS-1$
                    defaultGdbCommand));
            // The stored int port is shown as decimal text, 3333 when absent.
            portNumber.setText(new Integer(configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", //$NON-NLS-1$
                    3333)).toString());

            // OpenOCD command
            openOCDCommand.setText(configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_NAME",
                    IOPENOCDLaunchConfigurationConstants.defaultOpenOcdCommand));
            // OpenOCD other option
            textOptionsDbg.setText(configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS",
                    EMPTY_STRING));

            // debug interface
            OpenOCDScriptingMode scriptingMode = OpenOCDScriptingMode
                    .fromConfigurationAttributeKey(configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", DEFAULT_OPENOCD_SCRIPTING_MODE));
            // This selection fires the interface listener, which resets the frequency list and
            // picks the maximum; the next statement then restores the stored frequency.
            comboDbgIF.setSelection(new StructuredSelection(DebugInterface.fromXmlKey(
                    configuration.getAttribute("fr.ac6.mcu.ide.DBG_INTERFACE", DEFAULT_OPENOCD_INTERFACE))));
            // The frequency is stored as text, such as the Double string performApply writes, and
            // parsed back to a Double to match a combo entry.
            comboDbgIFFrequency.setSelection(new StructuredSelection(Double.parseDouble(
                    configuration.getAttribute("fr.ac6.mcu.ide.DBG_INTERFACE_FREQUENCY", DEFAULT_OPENOCD_INTERFACE_FREQUENCY))));
            // debug device
            enableShareableDeviceOptionButton.setSelection(Boolean.parseBoolean(configuration.getAttribute(
                    "fr.ac6.mcu.ide.DBG_DEVICE_SHAREABLE_ALLOWED", DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED)));
            // The stored reset key is mapped back to a ResetMode, defaulting to
            // ResetMode.getDefault.
            comboResetMode.setSelection(new StructuredSelection(ResetMode.fromConfigurationAttributeKey(
                    configuration.getAttribute("fr.ac6.mcu.ide.DBG_RESET_MODE",
                            ResetMode.getDefault().getConfigurationAttributeKey()))));
            // debug low power mode
            enableLowPowerModeDebugButton.setSelection(Boolean.parseBoolean(configuration.getAttribute(
                    "fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED", DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED)));
            // debug Stop watchdog when halted
            enableWatchdogStopWhenHaltedButton.setSelection(Boolean.parseBoolean(configuration.getAttribute(
                    "fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED", DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED)));

            // configuration script file
            configurationFileText.setText(
                    configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", EMPTY_STRING));

            // read the scripting mode from object configuration
            if (OpenOCDScriptingMode.END_USER_PROVIDED.equals(scriptingMode))
            {
                // End-user mode: the other radio is cleared to match.
                endUserProvidedScriptingModeBtn.setSelection(true);
                automatedScriptingModeBtn.setSelection(!endUserProvidedScriptingModeBtn.getSelection());
            }
            else
            {
                // Any mode other than end-user is treated as automated.
                automatedScriptingModeBtn.setSelection(true);
                endUserProvidedScriptingModeBtn.setSelection(!automatedScriptingModeBtn.getSelection());
                // force regeneration so that the generated script be always up to date
                OpenOCDScriptGenerator generator = new OpenOCDScriptGenerator(configuration);
                // Regenerates from the stored configuration each time the tab loads in automated
                // mode.
                generator.generate();
            }

            // do update script mode UI
            doOnScriptingModeSelection();
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void performApply(ILaunchConfigurationWorkingCopy configuration)
    {
        // Later helpers such as doSetDefaultLocalOpenOcdScriptFile resolve paths against this
        // working copy.
        launchConfig = configuration;
        /*
         * for a legacy configuration, detect whether the script settings have changed
         */
        boolean isScriptUpdated = false;
        try
		{
            // Only configurations whose original is flagged legacy, with false as the default, are
            // checked for script changes.
            if (Boolean.parseBoolean(configuration.getOriginal()
                    .getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_IS_LEGACY",
                            new Boolean(false).toString())))
            {
                /* script elements has been modified */
                if (!configuration.getOriginal()
                        .getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", EMPTY_STRING)
                        .equals(configuration
                                .getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", EMPTY_STRING)))
                {
                    isScriptUpdated = true;
                }
                // A changed script path also counts as an update.
                if (!configuration.getOriginal()
                        .getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", "")
                        .equals(configuration
                                .getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", EMPTY_STRING)))
                {
                    isScriptUpdated = true;
                }
            }
		}
        catch (CoreException e)
		{
			e.printStackTrace();
		}

        // org.eclipse.cdt.dsf.gdb.DEBUG_NAME
        configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", //$NON-NLS-1$
                gdbCommand.getText().trim());
        // org.eclipse.cdt.debug.gdbjtag.core.jtagDevice
        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", "Generic TCP/IP"); //$NON-NLS-1$ //$NON-NLS-2$
        // org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget
        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true); //$NON-NLS-1$
        // org.eclipse.cdt.debug.gdbjtag.core.ipAddress
        configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
        // org.eclipse.cdt.debug.gdbjtag.core.portNumber
        // A port that is not a number leaves the stored one; isValid reports it.
        if (portNumber.getText().matches(PORT_NUMBER_PATTERN))
        {
            // The text matched the pattern above, so parseInt cannot fail here.
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", //$NON-NLS-1$
                    Integer.parseInt(portNumber.getText()));
        }

        // OpenOCD command
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", openOCDCommand.getText());
        // OpenOCD other option
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS",
                textOptionsDbg.getText());

        // debug interface
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_INTERFACE",
                ((DebugInterface) ((StructuredSelection) comboDbgIF.getSelection()).getFirstElement()).getXmlKey());
        // Double.toString form, for example 4000000.0 for four megahertz.
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_INTERFACE_FREQUENCY",
                ((Double) ((StructuredSelection) comboDbgIFFrequency.getSelection()).getFirstElement()).toString());

        // debug device
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_DEVICE_SHAREABLE_ALLOWED",
                new Boolean(enableShareableDeviceOptionButton.getSelection()).toString());
        // Stored as the mode's attribute key, mapped back by
        // ResetMode.fromConfigurationAttributeKey.
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_RESET_MODE",
                ((ResetMode) ((StructuredSelection) comboResetMode.getSelection()).getFirstElement())
                        .getConfigurationAttributeKey());
        // debug low power mode
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED",
                new Boolean(enableLowPowerModeDebugButton.getSelection()).toString());
        // debug Stop watchdog when halted
        configuration.setAttribute("fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED",
                new Boolean(enableWatchdogStopWhenHaltedButton.getSelection()).toString());

        /*
         * scripting mode flag
         */
        if (isScriptUpdated)
        {
            /* Script elements has evolved i.e. legacy mode is not supported anymore */
            configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_IS_LEGACY",
                    new Boolean(false).toString());
        }
        /* automated or end user scripting mode */
        if (endUserProvidedScriptingModeBtn.getSelection())
        {
            /* the selected scripting mode is user provided, directly from the configuration tab */
            configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE",
                    OpenOCDScriptingMode.END_USER_PROVIDED.getConfigurationAttributeKey());
        }
        else
        {
            /* the selected scripting mode is automated, directly from the configuration tab */
            configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE",
                    OpenOCDScriptingMode.AUTOMATED_BUILD.getConfigurationAttributeKey());
            // re-update the default local script file location
            doSetDefaultLocalOpenOcdScriptFile();
        }
        // the configutation script attribute setting
        configuration.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT",
                configurationFileText.getText());
    }

    public String getId()
    {
        // Same constant for every instance of the tab.
        return TAB_ID;
    }

    /**
     * Checks if a gdb command contains a given prefix.
     * @param gdbCmd - The full gdb command path
     * @param prefix - the prefix to look for
     * @return true if the prefix is found
     */
    private static boolean containsPrefix(String gdbCmd, String prefix)
    {
        // Plain substring test; an empty prefix always gives true.
        return gdbCmd.contains(prefix);
    }

    /**
     * Checks if a gdb command contains a path separator.
     *
     * @param gdbCmd - The full gdb command path
     * @return true if a separator is found
     */
    private static boolean containsPath(String gdbCmd)
    {
        // Uses the platform separator, so on Unix a command such as /opt/bin/gdb counts as having
        // a path.
        return gdbCmd.contains(String.valueOf(File.separatorChar));
    }
}
