// Stand-in for the host (Eclipse IDE / CDT), see README: a launch holding its processes; adapters come from the platform's AdapterManager.
package org.eclipse.debug.core;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.internal.core.LaunchManager;

/**
 * Unlike the platform's Launch, this stub keeps no debug targets or launch attributes, so
 * canTerminate, isTerminated and terminate look only at its processes.
 */
public class Launch extends PlatformObject implements ILaunch {

	private final ILaunchConfiguration configuration;
	private final String mode;
	private final ISourceLocator locator;
	private final CopyOnWriteArrayList<IProcess> processes = new CopyOnWriteArrayList<>();

	public Launch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		this.configuration = launchConfiguration;
		this.mode = mode;
		this.locator = locator;
	}

	public ILaunchConfiguration getLaunchConfiguration() { return configuration; }
	public String getLaunchMode() { return mode; }
	public ISourceLocator getSourceLocator() { return locator; }
	public IProcess[] getProcesses() { return processes.toArray(new IProcess[0]); }

	public void addProcess(IProcess process) {
		if (process != null && processes.addIfAbsent(process)) fireChanged();
	}

	public boolean canTerminate() {
		return processes.stream().anyMatch(IProcess::canTerminate);
	}

	public boolean isTerminated() {
		return !processes.isEmpty() && processes.stream().allMatch(IProcess::isTerminated);
	}

	public void terminate() throws DebugException {
		for (IProcess p : processes) if (p.canTerminate()) p.terminate();
	}

	protected void fireChanged() {
		LaunchManager.get().fireUpdate(this, LaunchManager.CHANGED);
	}

	protected void fireTerminate() {
		LaunchManager.get().fireUpdate(this, LaunchManager.TERMINATE);
	}
}
