// Stand-in for the host (Eclipse IDE / CDT), see README: start(shell) starts the plug-in as the host does (activator, adapter factories, early start-up) from its MANIFEST.MF and plugin.xml.
package org.eclipse.ui.internal;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.internal.core.PluginXml;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.BundleActivator;

public class Workbench implements IWorkbench {

	private static final Workbench INSTANCE = new Workbench();
	private static boolean started;
	private static Shell activeShell;
	private static Shell hiddenShell;

	public static IWorkbench getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes the shell the active window's; the first call also starts the plug-in: the Bundle-Activator of the
	 * fr.ac6.mcu.debug* manifest (start(null)), the adapter factories and then the early start-ups of plugin.xml.
	 */
	public static synchronized void start(Shell shell) {
		activeShell = shell;
		if (started) return;
		started = true;
		try {
			String activator = bundleManifest().getValue("Bundle-Activator");
			// The activator gets a null context, where Eclipse passes a BundleContext.
			if (activator != null) ((BundleActivator) PluginXml.create(Map.of("class", activator.trim()), "class")).start(null);
			for (Map<String, String> factory : PluginXml.elements("org.eclipse.core.runtime.adapters")) {
				AdapterManager.getDefault().registerAdapters((IAdapterFactory) PluginXml.create(factory, "class"),
						Class.forName(factory.get("adaptableType")));
			}
			for (Map<String, String> startup : PluginXml.elements("org.eclipse.ui.startup")) {
				((IStartup) PluginXml.create(startup, "class")).earlyStartup();
			}
		} catch (Exception e) {
			throw new IllegalStateException("The plug-in cannot be started", e);
		}
	}

	private static Attributes bundleManifest() throws Exception {
		Enumeration<URL> urls = Workbench.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while (urls.hasMoreElements()) {
			try (InputStream in = urls.nextElement().openStream()) {
				Attributes attributes = new Manifest(in).getMainAttributes();
				String name = attributes.getValue("Bundle-SymbolicName");
				if (name != null && name.startsWith("fr.ac6.mcu.debug")) return attributes;
			}
		}
		throw new IllegalStateException("No META-INF/MANIFEST.MF of fr.ac6.mcu.debug on the classpath");
	}

	public Display getDisplay() {
		return Display.getDefault();
	}

	/** The window's shell: the one given to start, else the display's active shell, else a hidden shell. */
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		// Never gives null, unlike Eclipse, which returns null off the UI thread.
		return () -> {
			synchronized (Workbench.class) {
				if (activeShell != null && !activeShell.isDisposed()) return activeShell;
				Shell active = getDisplay().getActiveShell();
				if (active != null) return active;
				if (hiddenShell == null || hiddenShell.isDisposed()) hiddenShell = new Shell(getDisplay());
				return hiddenShell;
			}
		};
	}
}
