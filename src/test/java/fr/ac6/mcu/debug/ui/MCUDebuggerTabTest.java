/*
 * Drives the MCU debugger tab against a project "prj" in a temporary workspace, whose
 * .buildsettings names a toolchain, a GDB prefix and path, and an MCU. Each test creates all tabs
 * of the group, each in a scrolled composite on a fresh shell. It then reads and sets the debugger
 * tab's private widgets by reflection, through f(), select() and click(). It checks the attributes
 * that performApply writes, the tab's validity and messages, and the script files kept in the
 * project folder.
 */
package fr.ac6.mcu.debug.ui;

import static org.junit.jupiter.api.Assertions.*;

import fr.ac6.mcu.debug.MCUDebugResources;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.ResetMode;
import fr.ac6.mcu.debug.openocd.engine.OpenOCDScriptGenerator;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDLegacySetupManager;
import fr.ac6.mcu.debug.startup.InstallResourceStartup;
import fr.ac6.mcu.ide.core.ITargetPart.DebugInterface;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.Map;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.*;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.viewers.*;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MCUDebuggerTabTest {
	static final String I = "fr.ac6.mcu.ide.", SETTINGS = "configuration.id=c\ntoolchain.baseId=fr.ac6.managedbuild.toolchain.gnu.cross.exe.debug\n"
			+ "option.fr.ac6.managedbuild.option.gnu.cross.prefix=arm-none-eabi-\noption.fr.ac6.managedbuild.option.gnu.cross.path=/opt/bin\n";
	@TempDir Path t;
	File p;
	Shell sh = new Shell();
	MCULaunchConfigurationTabGroup g = new MCULaunchConfigurationTabGroup();
	MCUDebuggerTab tab;

	@BeforeEach void setUp() throws Exception {
		System.setProperty("user.home", t + "/h");
		// The workspace is t/w, so each project created by project() is a folder directly under
		// it.
		System.setProperty("osgi.instance.area", t + "/w");
		new InstallResourceStartup().earlyStartup();
		// For this MCU, defaultsFromTheProjectBoard expects the board STM32F4DISCOVERY.
		p = project("prj", "option.fr.ac6.managedbuild.option.gnu.cross.mcu=STM32F407VGTx\n");
		g.createTabs(null, "debug");
		for (ILaunchConfigurationTab x : g.getTabs()) {
			ScrolledComposite s = new ScrolledComposite(sh, SWT.V_SCROLL);
			x.createControl(s);
			s.setContent(x.getControl());
		}
		// The debugger tab is the group's first tab.
		tab = (MCUDebuggerTab) g.getTabs()[0];
	}

	@AfterEach void tearDown() { sh.dispose(); }

	File project(String name, String mcu) throws Exception {
		// Creates w/<name> holding SETTINGS plus the given line; an empty line gives a project
		// with no MCU.
		Path d = Files.createDirectories(t.resolve("w/" + name));
		Files.writeString(d.resolve(".buildsettings"), SETTINGS + mcu);
		return d.toFile();
	}

	ILaunchConfigurationWorkingCopy wc(String name, String project) throws Exception {
		ILaunchConfigurationWorkingCopy c = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("fr.ac6.mcu.debug.launching.launchConfigurationType").newInstance(null, name);
		c.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project);
		return c;
	}

	ILaunchConfiguration saved(String name, String... kv) throws Exception {
		ILaunchConfigurationWorkingCopy c = wc(name, "prj");
		g.setDefaults(c);
		for (int i = 0; i < kv.length; i += 2) c.setAttribute(I + kv[i], kv[i + 1]);
		return c.doSave();
	}

	@SuppressWarnings("unchecked") <T> T f(String name) throws Exception {
		Field x = MCUDebuggerTab.class.getDeclaredField(name);
		x.setAccessible(true);
		return (T) x.get(tab);
	}

	void select(String viewer, Object o) throws Exception { this.<ComboViewer>f(viewer).setSelection(new StructuredSelection(o)); }
	/**
	 * Fires a Selection event without changing the button's state, so its listeners run as they
	 * would on a click.
	 */
	void click(String button) throws Exception { this.<Button>f(button).notifyListeners(SWT.Selection, new Event()); }
	Object sel(String viewer) throws Exception { return this.<ComboViewer>f(viewer).getStructuredSelection().getFirstElement(); }

	/**
	 * For each space-separated key, the value under I + key is used, or else the value under the
	 * bare key for other plug-ins' attributes. Each value is followed by "|", so an absent one
	 * shows as "null|".
	 */
	String attrs(ILaunchConfiguration c, String keys) throws Exception {
		String s = "";
		Map<String, Object> a = c.getAttributes();
		for (String k : keys.split(" ")) s += a.getOrDefault(I + k, a.get(k)) + "|";
		return s;
	}

	@Test void fillEditAndApplyEveryField() throws Exception {
		ILaunchConfigurationWorkingCopy c = saved("apply", "DBG_INTERFACE", "jtag", "DBG_INTERFACE_FREQUENCY", "1125000.0",
				"DBG_RESET_MODE", "connect_under_reset", "DBG_LOW_POWER_MODE_ALLOWED", "false").getWorkingCopy();
		g.initializeFrom(c);
		// The saved frequency, reset mode and build-settings GDB path must show in the widgets.
		assertEquals(1125000.0, sel("comboDbgIFFrequency"));
		assertEquals(ResetMode.CONNECT_UNDER_RESET, sel("comboResetMode"));
		assertEquals("/opt/bin/arm-none-eabi-gdb", this.<Text>f("gdbCommand").getText());
		Group options = f("generatorOptionGroup");
		click("generatorShowOptionGroupBtn");
		assertTrue(options.getVisible());
		click("generatorShowOptionGroupBtn");
		assertFalse(options.getVisible());
		// The user script must exist inside the project, because the tab checks the file behind
		// the path.
		Files.writeString(p.toPath().resolve("u.cfg"), "");
		this.<Text>f("gdbCommand").setText("my-gdb");
		this.<Text>f("openOCDCommand").setText("ocd");
		this.<Text>f("textOptionsDbg").setText("-d3");
		this.<Text>f("portNumber").setText("4444");
		select("comboDbgIF", DebugInterface.SWD);
		select("comboDbgIFFrequency", 950000.0);
		select("comboResetMode", ResetMode.HARDWARE_RESET);
		for (String b : new String[] { "enableLowPowerModeDebugButton", "enableWatchdogStopWhenHaltedButton", "enableShareableDeviceOptionButton" })
			this.<Button>f(b).setSelection(!this.<Button>f(b).getSelection());
		this.<Button>f("automatedScriptingModeBtn").setSelection(false);
		click("endUserProvidedScriptingModeBtn");
		this.<Text>f("configurationFileText").setText(p + "/u.cfg");
		g.performApply(c);
		// The chosen path is stored as ${project_loc}/u.cfg. The three checkboxes flip from their
		// loaded values (false, and the defaults for the other two) to true, false and true.
		assertEquals("my-gdb|4444|ocd|-d3|provided|${project_loc}/u.cfg|swd|950000.0|hardware_reset|true|false|true|",
				attrs(c, "org.eclipse.cdt.dsf.gdb.DEBUG_NAME org.eclipse.cdt.debug.gdbjtag.core.portNumber OPENOCD_NAME OPENOCD_OTHER_OPTIONS"
						+ " OPENOCD_SCRIPT_CHOICE OPENOCD_SCRIPT DBG_INTERFACE DBG_INTERFACE_FREQUENCY DBG_RESET_MODE DBG_LOW_POWER_MODE_ALLOWED"
						+ " DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED DBG_DEVICE_SHAREABLE_ALLOWED"));
		// A non-numeric port makes the tab invalid and unsavable with the port error. Applying it
		// then leaves the saved 4444 in place.
		this.<Text>f("portNumber").setText("x");
		assertFalse(tab.isValid(c) || tab.canSave());
		assertEquals(LaunchMessages.LaunchConfigurationDebuggerTab_PortNumber_Invalid_Error_Msg, tab.getErrorMessage());
		g.performApply(c);
		assertEquals(4444, c.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 0));
	}

	@Test void defaultsFromTheProjectBoard() throws Exception {
		ILaunchConfigurationWorkingCopy c = wc("board", "prj"), none = wc("none", "q");
		project("q", "");
		MCUDebuggerTab.doSetDebuggerDefaults(c);
		MCUDebuggerTab.doSetDebuggerDefaults(none);
		String keys = "DEBBUGER_MCU_NAME DEBBUGER_BOARD_NAME DBG_INTERFACE DBG_DEVICE OPENOCD_SCRIPT org.eclipse.cdt.dsf.gdb.DEBUG_NAME";
		// The MCU in prj's build settings yields its board, the stlink-v2 device and a board.cfg
		// script in the project. Project q has no MCU, so both names and the script stay empty and
		// the device is stlink-v2-1; the GDB path still comes from the shared settings.
		assertEquals("STM32F407VGTx|STM32F4DISCOVERY|swd|stlink-v2|${project_loc}/board.cfg|/opt/bin/arm-none-eabi-gdb|", attrs(c, keys));
		assertEquals("||swd|stlink-v2-1||/opt/bin/arm-none-eabi-gdb|", attrs(none, keys));
	}

	@Test void userScriptMustExist() throws Exception {
		g.initializeFrom(saved("user", "OPENOCD_SCRIPT_CHOICE", "provided", "OPENOCD_SCRIPT", "missing.cfg"));
		Composite row = f("invalidConfigurationScriptFileErrorComposite");
		assertTrue(row.getVisible());
		assertEquals(LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InvalidFile_Error_Msg, tab.getErrorMessage());
		assertFalse(tab.isValid(null) || tab.canSave());
		Files.writeString(p.toPath().resolve("u.cfg"), "");
		Text text = f("configurationFileText");
		// A path with an unknown variable cannot be resolved, so the error row stays visible.
		text.setText("${nope}/u.cfg");
		assertTrue(row.getVisible());
		// An absolute path under the project is rewritten in the text field to the ${project_loc}
		// form, and the row hides once the file is found.
		text.setText(p + "/u.cfg");
		assertEquals("${project_loc}/u.cfg", text.getText());
		assertFalse(row.getVisible());
		assertNull(tab.getErrorMessage());
		assertTrue(tab.isValid(null) && tab.canSave());
	}

	@Test void automatedScriptIsParsedByOpenocd() throws Exception {
		ILaunchConfigurationWorkingCopy c = saved("auto").getWorkingCopy();
		g.initializeFrom(c);
		select("comboDbgIF", DebugInterface.JTAG);
		select("comboDbgIFFrequency", 2250000.0);
		select("comboResetMode", ResetMode.CONNECT_UNDER_RESET);
		this.<Button>f("enableLowPowerModeDebugButton").setSelection(false);
		g.performApply(c);
		// The generated script is named after the configuration and written into the project
		// folder.
		File s = new File(p, "auto.cfg");
		String script = Files.readString(s.toPath());
		// 2250000.0 Hz is written in kHz as "speed 2250", and JTAG over the selected probe becomes
		// "hla_jtag". The connect-under-reset choice and the cleared low-power box become the
		// flags 1 and 0.
		assertTrue(script.contains("hla_jtag") && script.contains("speed 2250") && script.contains("UNDER_RESET 1") && script.contains("LOW_POWER 0"), script);
		// Runs the real openocd on the script with all three servers disabled. Reaching "open
		// failed" shows the script was read as far as opening the probe.
		Process o = new ProcessBuilder("openocd", "-c", "gdb_port disabled", "-c", "telnet_port disabled", "-c", "tcl_port disabled", "-f", s.getPath())
				.redirectErrorStream(true).start();
		String out = new String(o.getInputStream().readAllBytes());
		assertTrue(out.contains("open failed"), out);
	}

	/**
	 * Schedules one check, 500 ms on, that gathers the label text of the generator's error dialog
	 * and closes it. generate() must return false.
	 */
	String dialog(ILaunchConfiguration c) {
		StringBuilder seen = new StringBuilder();
		Display d = sh.getDisplay();
		d.timerExec(500, () -> {
			for (Shell s : d.getShells()) if (LaunchMessages.OpenOcdScriptGenerator_Error_Dialog_Title.equals(s.getText())) {
				texts(s, seen);
				s.close();
			}
		});
		assertFalse(new OpenOCDScriptGenerator(c).generate());
		return seen.toString();
	}

	static void texts(Control c, StringBuilder b) {
		// Label texts are joined with no separator, in depth-first order.
		if (c instanceof Label) b.append(((Label) c).getText());
		if (c instanceof Composite) for (Control k : ((Composite) c).getChildren()) texts(k, b);
	}

	@Test void generatorErrorsShowADialogAndWriteNothing() throws Exception {
		ILaunchConfiguration c = saved("err");
		File vm = MCUDebugResources.getOpenOcdScriptTemplate();
		// With no template, the missing-template text is expected. With the unparsable "#if(", the
		// invalid-template text is expected. Neither case may write err.cfg.
		vm.delete();
		assertTrue(dialog(c).contains(NLS.bind(LaunchMessages.OpenOcdScriptGenerator_Error_MissingTemplate_Dialog_Text, vm)));
		Files.writeString(vm.toPath(), "#if(");
		assertTrue(dialog(c).contains(NLS.bind(LaunchMessages.OpenOcdScriptGenerator_Error_InvalidTemplate_Dialog_Text, vm)));
		assertFalse(new File(p, "err.cfg").exists());
	}

	@Test void removedOrRenamedConfigurationLosesItsScript() throws Exception {
		ILaunchConfiguration a = saved("gone"), b = saved("old");
		g.initializeFrom(a);
		g.initializeFrom(b);
		File sa = new File(p, "gone.cfg"), sb = new File(p, "old.cfg");
		assertTrue(sa.exists() && sb.exists());
		// Deleting a configuration removes its script, and renaming one removes the script under
		// the old name. After the group is disposed, deleting "kept" leaves kept.cfg in place.
		a.delete();
		assertFalse(sa.exists());
		assertTrue(sb.exists());
		ILaunchConfigurationWorkingCopy w = b.getWorkingCopy();
		w.rename("new");
		w.doSave();
		assertFalse(sb.exists());
		ILaunchConfiguration c = saved("kept");
		g.initializeFrom(c);
		g.dispose();
		c.delete();
		assertTrue(new File(p, "kept.cfg").exists());
	}

	@Test void legacySetupIsConvertedOnInitialization() throws Exception {
		Files.writeString(p.toPath().resolve("root.cfg"), "# mine");
		// The legacy settings are the "local" choice, a script path in the project root and a
		// combined "probe::interface" value.
		ILaunchConfiguration c = saved("legacy", "OPENOCD_SCRIPT_CHOICE", "local", "OPENOCD_SCRIPT", p + "/root.cfg", "DBG_INTERFACE", "ST-LinkV2-1::jtag");
		g.initializeFrom(c);
		// Initialization converts them to the "provided" choice with the legacy flag set. The
		// user's file is copied to legacy.cfg, and the combined value is split into the device and
		// the interface.
		assertEquals("provided|${project_loc}/legacy.cfg|true|stlink-v2-1|jtag|",
				attrs(c, "OPENOCD_SCRIPT_CHOICE OPENOCD_SCRIPT OPENOCD_SCRIPT_IS_LEGACY DBG_DEVICE DBG_INTERFACE"));
		assertEquals("# mine", Files.readString(p.toPath().resolve("legacy.cfg")));
		// A configuration saved with only the defaults has no legacy setup, so building the legacy
		// manager for it must throw.
		assertThrows(CoreException.class, () -> new MCUDebugOpenOCDLegacySetupManager(saved("common"), true));
	}
}
