// Stand-in for the host (Eclipse IDE / CDT), see README: sends each command's MI text to gdb, one at a time, and gives it the MIOutput of the stream records up to its result.
package org.eclipse.cdt.dsf.gdb.service.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence;
import org.eclipse.cdt.dsf.mi.service.IMIBackend;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIParser;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

/**
 * Writes each queued command to gdb with a rising token, one at a time. A daemon thread reads
 * gdb's lines and completes the waiting command when the result record with its token arrives.
 * Closing fails the current command and all queued commands.
 */
public class GDBControl extends AbstractDsfService implements IGDBControl {

	private static class Pending {
		final MICommand<?> command;
		final DataRequestMonitor<Object> rm;
		final List<MIOOBRecord> records = new ArrayList<>();
		int token;

		Pending(MICommand<?> command, DataRequestMonitor<Object> rm) {
			this.command = command;
			this.rm = rm;
		}
	}

	private final CommandFactory fCommandFactory;
	private final GDBControlDMContext fControlDmc;
	private final MIParser fParser = new MIParser();
	private final Deque<Pending> fQueue = new ArrayDeque<>();
	private Pending fCurrent;
	private int fLastToken;
	private OutputStream fOut;
	private boolean fClosed;

	public GDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		fCommandFactory = factory;
		fControlDmc = new GDBControlDMContext(session.getId(), "gdbcontrol[" + session.getId() + "]");
	}

	@Override
	public void initialize(RequestMonitor rm) {
		IMIBackend backend = getServicesTracker().getService(IMIBackend.class);
		if (backend == null) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No GDB backend in the session"));
			return;
		}
		fOut = backend.getMIOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(backend.getMIInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> read(in), "GDB MI reader " + getSession().getId());
		reader.setDaemon(true);
		reader.start();
		register(new String[] { ICommandControl.class.getName(), ICommandControlService.class.getName(), IMICommandControl.class.getName(),
				IGDBControl.class.getName() }, new Hashtable<String, String>());
		super.initialize(rm);
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		close("GDB control shut down");
		unregister();
		super.shutdown(rm);
	}

	public ICommandControlDMContext getContext() { return fControlDmc; }
	public CommandFactory getCommandFactory() { return fCommandFactory; }
	public Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		return new FinalLaunchSequence(getSession(), attributes, rm);
	}

	@SuppressWarnings("unchecked")
	public synchronized <V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		Pending pending = new Pending((MICommand<?>) command, (DataRequestMonitor<Object>) rm);
		if (fClosed) {
			complete(pending, null, "GDB is not running");
			return;
		}
		fQueue.add(pending);
		sendNext();
	}

	private synchronized void sendNext() {
		if (fCurrent != null || (fCurrent = fQueue.poll()) == null) return;
		fCurrent.token = ++fLastToken;
		try {
			fOut.write((fCurrent.token + fCurrent.command.constructCommand() + "\n").getBytes(StandardCharsets.UTF_8));
			fOut.flush();
		} catch (IOException e) { close("Cannot send to GDB: " + e.getMessage()); }
	}

	private void read(BufferedReader in) {
		try {
			for (String line; (line = in.readLine()) != null;) received(line);
		} catch (IOException e) {
			// gdb is gone
		}
		close("GDB has exited");
	}

	/** Records before the current command's result belong to it; lines while no command waits are dropped. */
	private synchronized void received(String line) {
		// CDT's control dispatches out-of-band records, such as stopped events, to its listeners.
		// This stub only attaches them to the waiting command and drops them otherwise.
		if (fCurrent == null) return;
		MIOOBRecord oob = fParser.parseMIOOBRecord(line);
		if (oob != null) {
			fCurrent.records.add(oob);
			return;
		}
		MIResultRecord rr = fParser.parseMIResultRecord(line);
		if (rr != null && rr.getToken() == fCurrent.token) {
			Pending done = fCurrent;
			fCurrent = null;
			complete(done, rr, null);
			sendNext();
		}
	}

	private synchronized void close(String why) {
		fClosed = true;
		if (fCurrent != null) fQueue.addFirst(fCurrent);
		fCurrent = null;
		for (Pending p; (p = fQueue.poll()) != null;) complete(p, null, why);
	}

	/** The data is the command's result even on failure; ^error and a lost gdb end the request with an error. */
	private void complete(Pending p, MIResultRecord rr, String failure) {
		MIInfo info = p.command.getResult(new MIOutput(rr, p.records.toArray(new MIOOBRecord[0])));
		p.rm.setData(info);
		if (failure != null || info.isError()) {
			// 10004: IDsfStatusConstants.REQUEST_FAILED
			p.rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 10004, failure != null ? failure : info.getErrorMsg(), null));
		}
		p.rm.done();
	}

	/**
	 * Null here, unlike CDT's control, which gives its plug-in's bundle context.
	 */
	@Override
	protected BundleContext getBundleContext() { return null; }
}
