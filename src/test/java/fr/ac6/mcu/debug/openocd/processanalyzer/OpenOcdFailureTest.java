/*
 * Checks how OpenOCD failures are reported. It covers a launch with the real openocd and no probe,
 * the trace parser's rules as read from the installed trace file, and the dialog shown when that
 * file is missing. Before each test the home and workspace point at a fresh temporary folder, the
 * workbench starts and InstallResourceStartup installs the resources. dialog() pumps the SWT event
 * loop to find, read and close the error dialogs these paths open.
 */
package fr.ac6.mcu.debug.openocd.processanalyzer;

import static org.junit.jupiter.api.Assertions.*;

import fr.ac6.mcu.debug.MCUDebugResources;
import fr.ac6.mcu.debug.openocd.processanalyzer.logger.OpenOcdStatusProcessHandler;
import fr.ac6.mcu.debug.openocd.processanalyzer.parser.OpenOcdTraceParser;
import fr.ac6.mcu.debug.startup.InstallResourceStartup;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class OpenOcdFailureTest {
	/**
	 * Copy taken once when the class loads, before any setUp changes the properties, and restored
	 * once after every test has run.
	 */
	static Properties props = (Properties) System.getProperties().clone();
	@TempDir Path tmp;

	@BeforeEach
	void setUp() {
		System.setProperty("user.home", tmp.toString());
		System.setProperty("osgi.instance.area", tmp.toString());
		Workbench.start(new Shell());
		// Installs the resource files, among them the trace file that rules() overwrites and
		// noReference() deletes.
		new InstallResourceStartup().earlyStartup();
	}

	@AfterAll
	static void tearDown() {
		System.setProperties(props);
	}

	@Test // real OpenOCD (given the options) without a probe fails the launch with its output, explained in the "OpenOCD Problem Occured" dialog
	void noProbe() throws Exception {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("fr.ac6.mcu.debug.launching.launchConfigurationType").newInstance(null, "noProbe");
		wc.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", "provided");
		wc.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", Files.writeString(tmp.resolve("s.cfg"), "source [find interface/stlink.cfg]\ntransport select hla_swd\nsource [find target/stm32f4x.cfg]\n").toString());
		// Two ports that were free at that moment, one for GDB and one for TCL, with telnet turned
		// off. The sockets close at the end of this block, before OpenOCD starts.
		try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", s.getLocalPort());
			wc.setAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS", "-c \"tcl_port " + t.getLocalPort() + "\" -c \"telnet_port disabled\"");
		}
		String out = assertThrows(CoreException.class, () -> wc.doSave().launch("debug", null)).getMessage();
		// "telnet server disabled" shows that the extra options reached openocd, and "Error: open
		// failed" is its failure to open a probe.
		assertTrue(out.contains("telnet server disabled") && out.contains("Error: open failed"), out);
		assertTrue(dialog("OpenOCD Problem Occured").contains("No ST-LINK debug probe could be opened"));
		wc.doSave().delete();
	}

	@Test // parser rules: every key string must match, invisible traces are never returned, severity comes from the file
	void rules() throws Exception {
		// There are two rules. AB needs both "a" and "b", is visible to end users and has severity
		// Warning; C needs "c" and has no isEndUserVisible attribute.
		Files.writeString(MCUDebugResources.getOpenOcdProcessErrorTrace().toPath(), "<t><trace isEndUserVisible='true' severity='Warning' shortComment='AB'><keyStrings>"
				+ "<keyString>a</keyString><keyString>b</keyString></keyStrings></trace><trace shortComment='C'><keyStrings><keyString>c</keyString></keyStrings></trace></t>");
		OpenOcdTraceParser parser = new OpenOcdTraceParser();
		// "c b a" matches both rules, and AB, the visible one, is returned. "c a" lacks "b", so
		// only C matches, and because it is invisible the result is null.
		assertEquals("AB", parser.analyzeTrace("c b a").getExplicitMessage());
		assertEquals(IStatus.WARNING, parser.analyzeTrace("a b").getSeverity());
		assertNull(parser.analyzeTrace("c a"));
	}

	@Test // no reference traces installed: the parser cannot be built and the handler shows its "reference not found" dialog
	void noReference() throws Exception {
		Files.delete(MCUDebugResources.getOpenOcdProcessErrorTrace().toPath());
		assertThrows(Exception.class, OpenOcdTraceParser::new);
		// The error carries code 10006 and OpenOCD's "Error: open failed" text, so the handler
		// tries to explain it, with no trace reference to explain it from.
		new OpenOcdStatusProcessHandler().handleStatus(new Status(IStatus.ERROR, "fr.ac6.mcu.debug", 10006, "", new Exception("Error: open failed")), null);
		assertTrue(dialog("Loading OpenOCD trace reference error").contains("OpenOCD trace reference not found"));
	}

	/** Pumps the display until the dialog of that title opens, then closes it and gives its labels' text */
	static String dialog(String title) {
		// A timer checks every 100 ms until the deadline; the loop below dispatches events until
		// some text is gathered or 20 seconds pass. If no dialog of that title opens in time, the
		// result is empty.
		Display d = Display.getDefault();
		StringBuilder text = new StringBuilder();
		long end = System.currentTimeMillis() + 20000;
		// The one-element array lets the lambda name itself, so it can reschedule itself.
		Runnable[] look = new Runnable[1];
		look[0] = () -> {
			for (Shell s : d.getShells()) if (title.equals(s.getText())) {
				labels(s, text);
				s.close();
				return;
			}
			if (System.currentTimeMillis() < end) d.timerExec(100, look[0]);
		};
		d.timerExec(100, look[0]);
		while (text.length() == 0 && System.currentTimeMillis() < end) if (!d.readAndDispatch()) d.sleep();
		return text.toString();
	}

	/**
	 * Walks the widget tree depth first and appends each label's text followed by a newline.
	 */
	static void labels(Composite c, StringBuilder text) {
		for (Control child : c.getChildren()) {
			if (child instanceof Label) text.append(((Label) child).getText()).append('\n');
			if (child instanceof Composite) labels((Composite) child, text);
		}
	}
}
