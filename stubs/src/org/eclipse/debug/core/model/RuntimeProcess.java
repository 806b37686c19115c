// Stand-in for the host (Eclipse IDE / CDT), see README: wraps a system process, adds itself to its launch, reads its streams and watches its end.
package org.eclipse.debug.core.model;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.core.LaunchManager;
import org.eclipse.debug.internal.core.StreamsProxy;

public class RuntimeProcess implements IProcess {

	private final ILaunch launch;
	private final Process process;
	private final String name;
	private final IStreamsProxy streamsProxy;
	private final Thread monitor;
	private volatile boolean terminated;

	/**
	 * The attributes map is ignored here, while the Eclipse RuntimeProcess keeps it as the
	 * process' attributes.
	 */
	public RuntimeProcess(ILaunch launch, Process process, String name, Map<String, String> attributes) {
		this.launch = launch;
		this.process = process;
		this.name = name;
		streamsProxy = createStreamsProxy();
		monitor = new Thread(() -> {
			while (true) {
				try {
					process.waitFor();
					break;
				} catch (InterruptedException e) {
					// keep waiting
				}
			}
			terminated();
		}, "Process monitor: " + name);
		monitor.setDaemon(true);
		launch.addProcess(this);
		monitor.start();
	}

	protected IStreamsProxy createStreamsProxy() {
		return new StreamsProxy(getSystemProcess(), null);
	}

	protected Process getSystemProcess() {
		return process;
	}

	/** Called once the process has ended: its streams are read to the end, then it counts as terminated. */
	protected void terminated() {
		if (streamsProxy instanceof StreamsProxy) ((StreamsProxy) streamsProxy).close();
		terminated = true;
		LaunchManager.get().fireUpdate(launch, launch.isTerminated() ? LaunchManager.TERMINATE : LaunchManager.CHANGED);
	}

	public String getLabel() { return name; }
	public ILaunch getLaunch() { return launch; }
	public IStreamsProxy getStreamsProxy() { return streamsProxy; }
	public boolean canTerminate() { return !terminated; }
	public boolean isTerminated() { return terminated; }

	public int getExitValue() throws DebugException {
		if (!terminated) throw new DebugException(Status.error("Exit value not available until process terminates."));
		return process.exitValue();
	}

	/** Destroys the process and its descendants, and returns once it counts as terminated. */
	public void terminate() throws DebugException {
		if (terminated) return;
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
		try {
			if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly();
			monitor.join(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!terminated) throw new DebugException(Status.error("Terminate failed"));
	}
}
