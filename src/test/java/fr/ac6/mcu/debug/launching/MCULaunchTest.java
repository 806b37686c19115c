/*
 * Runs one MCU debug launch end to end and checks its parts in a fixed order. The tests share the
 * launch, DSF session, GDB control and container context that the first test creates, so each
 * later test depends on it; the per-class instance and OrderAnnotation keep that state and order.
 * OpenOCD is the program at stubs/openocd-board, GDB is "gdb" from the path, and the GDB port is a
 * free port picked at setup. Teardown terminates the launch, deletes the saved configuration and
 * restores the system properties.
 */
package fr.ac6.mcu.debug.launching;

import static org.junit.jupiter.api.Assertions.*;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.commands.IResetHandler;
import fr.ac6.mcu.debug.service.*;
import fr.ac6.mcu.debug.ui.viewmodel.MCUViewModelAdapter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.*;
import org.eclipse.cdt.dsf.concurrent.*;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSuspendTrigger;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.*;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.*;
import org.eclipse.cdt.dsf.service.*;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.*;
import org.eclipse.debug.core.*;
import org.eclipse.debug.core.commands.*;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.ui.contexts.ISuspendTrigger;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MCULaunchTest {
	@TempDir static Path tmp;
	/**
	 * Copy taken when the instance is built, before setUp redirects the home and instance area, so
	 * that tearDown can put every property back.
	 */
	Properties props = (Properties) System.getProperties().clone();
	ILaunchConfigurationWorkingCopy wc;
	MCUGdbLaunch launch;
	DsfSession session;
	IGDBControl control;
	IDMContext container;
	int port;

	@BeforeAll
	void setUp() throws Exception {
		// Both areas point at the temporary folder before the workbench starts, so the workbench
		// opens on that folder.
		System.setProperty("user.home", tmp.toString());
		System.setProperty("osgi.instance.area", tmp.toString());
		Workbench.start(new Shell());
		// Binding port 0 and closing the socket gives a port that was free at that moment, for
		// example 50123. It is used as the GDB port, to name the configuration ("l50123") and to
		// find OpenOCD's "Listening on port 50123" line.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("fr.ac6.mcu.debug.launching.launchConfigurationType").newInstance(null, "l" + port);
		wc.setAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", Paths.get("stubs/openocd-board").toAbsolutePath().toString());
		wc.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE", "provided");
		// Files.writeString returns the path it wrote, so the attribute is the absolute path of a
		// one-line board.cfg; the launch test expects that file name in OpenOCD's output.
		wc.setAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", Files.writeString(tmp.resolve("board.cfg"), "#\n").toString());
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", port);
		wc.setAttribute("DEBBUGER_MCU_NAME", "STM32F407VGTx");
		wc.setAttribute("DEBBUGER_BOARD_NAME", "STM32F4DISCOVERY");
	}

	@AfterAll
	void tearDown() throws Exception {
		if (launch != null) launch.terminate();
		wc.doSave().delete();
		System.setProperties(props);
	}

	@Test @Order(1) // a GDB that cannot start fails the launch and stops OpenOCD; with "gdb", OpenOCD's output and the MCU services
	void launch() throws Exception {
		wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "no-such-gdb");
		// An unknown GDB must fail the launch with a CoreException naming it. After that, no
		// descendant process may still have "gdb_port <port>" on its command line, so the OpenOCD
		// started for that launch must be gone.
		assertTrue(assertThrows(CoreException.class, () -> wc.doSave().launch("debug", null)).getMessage().contains("no-such-gdb"));
		assertTrue(ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").contains("gdb_port " + port)));
		wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "gdb");
		launch = (MCUGdbLaunch) wc.doSave().launch("debug", null);
		session = launch.getSession();
		// The first process of the launch is OpenOCD; its collected output must show its banner,
		// the board script and the port it listens on.
		String out = launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor().getContents();
		assertTrue(out.contains("Open On-Chip Debugger") && out.contains("board.cfg") && out.contains("Listening on port " + port), out);
		DsfServicesTracker t = new DsfServicesTracker(null, session.getId());
		assertTrue(t.getService(IGDBResetFunctions.class) instanceof GDBResetService);
		assertTrue(t.getService(MIBreakpointsManager.class) instanceof GDBExtendedBreakpointsManager_7_10);
		control = t.getService(IGDBControl.class);
		assertTrue(control.getCompleteInitializationSequence(null, null) instanceof GDBExtendedFinalLaunchSequence);
		// An empty group id gives the container context that run() wraps as the element handed to
		// the reset and restart handlers.
		container = t.getService(IMIProcesses.class).createContainerContextFromGroupId(control.getContext(), "");
	}

	@Test @Order(2) // view model and suspend trigger of MCU launches, context MCU and board, nothing for other launches
	void adapters() {
		assertTrue(AdapterManager.getDefault().getAdapter(launch, IElementContentProvider.class) instanceof MCUViewModelAdapter);
		assertTrue(AdapterManager.getDefault().getAdapter(launch, ISuspendTrigger.class) instanceof GdbSuspendTrigger);
		assertEquals("STM32F407VGTx STM32F4DISCOVERY", MCUDebugPlugin.getContextMcu() + " " + MCUDebugPlugin.getContextBoard());
		assertNull(MCUDebugPlugin.getAdapterFactory().getAdapter(new Launch(wc, "debug", null), IElementContentProvider.class));
	}

	@Test @Order(3) // the board answers "monitor reset halt" with the halt, then the continue lets the target run on from its entry
	void restart() throws Exception {
		// The entry program counter is read before the restart; after a successful restart the
		// target has run on, so the counter must differ.
		String entry = pc();
		IStatus s = run(IRestartHandler.class, true).st;
		assertTrue(s.isOK(), s.getMessage());
		assertNotEquals(entry, pc());
	}

	@Test @Order(4) // Reset is enabled, runs the init commands in order and continues; it re-tracks breakpoints, so it works again
	void reset() throws Exception {
		assertTrue(run(IResetHandler.class, false).enabled);
		// $a is first set to 1 and then to 1 * 10 + 2 = 12, so "= 12" shows that both commands ran
		// and ran in this order.
		init("set $a = 1\nset $a = $a * 10 + 2");
		Req r = run(IResetHandler.class, true);
		assertTrue(!r.cancel && r.st.isOK() && console("print $a").contains("= 12"));
		// A second reset must not be cancelled, which shows the first one left the handler usable.
		assertFalse(run(IResetHandler.class, true).cancel);
	}

	@Test @Order(5) // a command answering "error" cancels the reset before the next commands and the continue; no commands cancels it
	void resetCancelled() throws Exception {
		// "echo error\n" prints "error", which marks that command as failed, so $b must stay 1,
		// proving that the third command never ran.
		init("set $b = 1\necho error\\n\nset $b = 2");
		assertTrue(run(IResetHandler.class, true).cancel);
		assertTrue(console("print $b").contains(" = 1\n"));
		init("");
		assertTrue(run(IResetHandler.class, true).cancel);
	}

	@Test @Order(6) // a launch removed from the launch manager gets no adapters any more
	void removed() {
		DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
		assertNull(AdapterManager.getDefault().getAdapter(launch, IElementContentProvider.class));
		assertNull(session.getModelAdapter(IResetHandler.class));
	}

	/**
	 * Saving the working copy puts the new init commands into the stored configuration that the
	 * later reset reads.
	 */
	void init(String commands) throws CoreException {
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", commands);
		wc.doSave();
	}

	/**
	 * Queues the command as a console command on the session's executor, waits at most 20 seconds
	 * for the reply and joins only its console stream records; other stream records are dropped.
	 */
	String console(String command) throws Exception {
		Query<MIInfo> q = new Query<>() {
			protected void execute(DataRequestMonitor<MIInfo> rm) { control.queueCommand(new MIInterpreterExecConsole<MIInfo>(control.getContext(), command), rm); }
		};
		session.getExecutor().execute(q);
		StringBuilder text = new StringBuilder();
		for (MIOOBRecord r : q.get(20, TimeUnit.SECONDS).getMIOutput().getMIOOBRecords()) if (r instanceof MIConsoleStreamOutput) text.append(((MIStreamRecord) r).getString());
		return text.toString();
	}

	/** The program counter, once the target is stopped */
	String pc() throws Exception {
		// A query that fails with ExecutionException is retried after 100 ms; the failure at i =
		// 101, the 102nd attempt, is rethrown, so this waits about 10 seconds at most.
		for (int i = 0;; i++) try { return console("output $pc"); } catch (ExecutionException e) { if (i > 100) throw e; Thread.sleep(100); }
	}

	Req run(Class<?> type, boolean execute) throws Exception {
		// The handler is whatever the session adapts to the given type.
		IDebugCommandHandler h = (IDebugCommandHandler) session.getModelAdapter(type);
		Req r = new Req();
		// The single element is a view-model context whose data-model context is the container
		// from the launch test.
		r.el = new Object[] { (IDMVMContext) () -> container };
		// With execute true the command runs; with false the handler is only asked whether it is
		// enabled.
		if (execute) h.execute(r);
		else h.canExecute(r);
		assertTrue(r.done.await(20, TimeUnit.SECONDS));
		return r;
	}

	/**
	 * Records what a handler reports: the status stays OK unless it is set, cancel and enabled are
	 * flags, and done() releases the latch that run() waits on.
	 */
	static class Req implements IEnabledStateRequest {
		Object[] el;
		IStatus st = Status.OK_STATUS;
		boolean cancel, enabled;
		CountDownLatch done = new CountDownLatch(1);
		public Object[] getElements() { return el; }
		public void setStatus(IStatus s) { st = s; }
		public IStatus getStatus() { return st; }
		public void cancel() { cancel = true; }
		public boolean isCanceled() { return cancel; }
		public void setEnabled(boolean e) { enabled = e; }
		public void done() { done.countDown(); }
	}
}
