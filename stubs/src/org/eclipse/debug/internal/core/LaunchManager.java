// Stand-in for the host (Eclipse IDE / CDT), see README: launches and saved launch configurations in memory, and their listeners.
package org.eclipse.debug.internal.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationListener;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILaunchesListener;
import org.eclipse.debug.core.ILaunchesListener2;

/**
 * Unlike the platform's launch manager, this stub holds saved launch configurations only in
 * memory, keyed by name, so none are found on disk and none outlive the process.
 */
public class LaunchManager implements ILaunchManager {

	public static final int ADDED = 0, REMOVED = 1, CHANGED = 2, TERMINATE = 3;

	private final CopyOnWriteArrayList<ILaunch> launches = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<ILaunchesListener> launchListeners = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<ILaunchConfigurationListener> configurationListeners = new CopyOnWriteArrayList<>();
	private final Map<String, LaunchConfiguration> configurations = new LinkedHashMap<>();
	private final Map<String, LaunchConfigurationType> types = new HashMap<>();

	public static LaunchManager get() {
		return (LaunchManager) DebugPlugin.getDefault().getLaunchManager();
	}

	public synchronized ILaunchConfigurationType getLaunchConfigurationType(String id) {
		if (!types.containsKey(id)) {
			for (Map<String, String> type : PluginXml.elements("org.eclipse.debug.core.launchConfigurationTypes")) {
				if (id.equals(type.get("id"))) types.put(id, new LaunchConfigurationType(type));
			}
		}
		return types.get(id);
	}

	public synchronized ILaunchConfiguration[] getLaunchConfigurations() {
		return configurations.values().toArray(new ILaunchConfiguration[0]);
	}

	public void addLaunch(ILaunch launch) {
		if (launches.addIfAbsent(launch)) fire(launch, ADDED);
	}

	public void removeLaunch(ILaunch launch) {
		if (launches.remove(launch)) fire(launch, REMOVED);
	}

	public ILaunch[] getLaunches() { return launches.toArray(new ILaunch[0]); }
	public void addLaunchListener(ILaunchesListener listener) { launchListeners.addIfAbsent(listener); }
	public void addLaunchConfigurationListener(ILaunchConfigurationListener listener) { configurationListeners.addIfAbsent(listener); }
	public void removeLaunchConfigurationListener(ILaunchConfigurationListener listener) { configurationListeners.remove(listener); }

	/** Tells the launch listeners that a registered launch changed (CHANGED) or terminated (TERMINATE). */
	public void fireUpdate(ILaunch launch, int kind) {
		if (launches.contains(launch)) fire(launch, kind);
	}

	private void fire(ILaunch launch, int kind) {
		ILaunch[] a = { launch };
		for (ILaunchesListener l : launchListeners) {
			safe(() -> {
				if (kind == ADDED) l.launchesAdded(a);
				else if (kind == REMOVED) l.launchesRemoved(a);
				else if (kind == CHANGED) l.launchesChanged(a);
				else if (l instanceof ILaunchesListener2) ((ILaunchesListener2) l).launchesTerminated(a);
			});
		}
	}

	private void fire(ILaunchConfiguration configuration, int kind) {
		for (ILaunchConfigurationListener l : configurationListeners) {
			safe(() -> {
				if (kind == ADDED) l.launchConfigurationAdded(configuration);
				else if (kind == REMOVED) l.launchConfigurationRemoved(configuration);
				else l.launchConfigurationChanged(configuration);
			});
		}
	}

	/**
	 * A listener's RuntimeException is printed to standard error here, where the platform's
	 * SafeRunner logs listener failures to the platform log.
	 */
	private static void safe(Runnable r) {
		try {
			r.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Saves a working copy: a rename removes the original, then the saved configuration is added or changed. */
	LaunchConfiguration save(LaunchConfigurationWorkingCopy copy, LaunchConfiguration original) {
		boolean renamed;
		boolean added;
		LaunchConfiguration saved;
		synchronized (this) {
			renamed = original != null && !original.name.equals(copy.name) && configurations.remove(original.name, original);
			saved = configurations.get(copy.name);
			added = saved == null;
			if (added) configurations.put(copy.name, saved = new LaunchConfiguration(copy.name, copy.type));
			saved.attributes = new HashMap<>(copy.attributes);
		}
		if (renamed) fire(original, REMOVED);
		fire(saved, added ? ADDED : CHANGED);
		return saved;
	}

	void delete(LaunchConfiguration configuration) {
		boolean removed;
		synchronized (this) {
			removed = configurations.remove(configuration.name, configuration);
		}
		if (removed) fire(configuration, REMOVED);
	}

	synchronized boolean isSaved(LaunchConfiguration configuration) {
		return configurations.get(configuration.name) == configuration;
	}
}
