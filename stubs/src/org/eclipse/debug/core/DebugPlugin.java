// Stand-in for the host (Eclipse IDE / CDT), see README: the launch manager, status handlers of plugin.xml, and process start.
package org.eclipse.debug.core;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;
import org.eclipse.debug.internal.core.LaunchManager;
import org.eclipse.debug.internal.core.PluginXml;

public class DebugPlugin {

	private static final DebugPlugin PLUGIN = new DebugPlugin();

	private final LaunchManager launchManager = new LaunchManager();

	public static DebugPlugin getDefault() {
		return PLUGIN;
	}

	public ILaunchManager getLaunchManager() {
		return launchManager;
	}

	/** A new instance of the handler registered for the status' plug-in id and code, or null. */
	public IStatusHandler getStatusHandler(IStatus status) {
		for (Map<String, String> handler : PluginXml.elements("org.eclipse.debug.core.statusHandlers")) {
			if (status.getPlugin().equals(handler.get("plugin")) && String.valueOf(status.getCode()).equals(handler.get("code"))) {
				try {
					return (IStatusHandler) PluginXml.create(handler, "class");
				} catch (CoreException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	public static Process exec(String[] cmdLine, File workingDirectory) throws CoreException {
		try {
			return Runtime.getRuntime().exec(cmdLine, null, workingDirectory);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.debug.core", "Exception occurred executing command line.", e));
		}
	}

	/**
	 * Always a RuntimeProcess in this stub; Eclipse first tries the process factory named by the
	 * launch configuration.
	 */
	public static IProcess newProcess(ILaunch launch, Process process, String label) {
		return new RuntimeProcess(launch, process, label, null);
	}
}
