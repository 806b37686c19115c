package fr.ac6.mcu.debug;

import fr.ac6.mcu.debug.dsf.MCUAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in: keeps the bundle context, the adapter factory of MCU launches and
 * the MCU and board of the launch last adapted.
 */
public class MCUDebugPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "fr.ac6.mcu.debug"; //$NON-NLS-1$

	private static final String RESOURCES_FOLDER = "/resources"; //$NON-NLS-1$

	/**
	 * Set in start and cleared in stop. Outside that window getBundleContext returns null, and the
	 * handlers' service trackers are built with that value.
	 */
	private static BundleContext bundleContext;

	private static MCUAdapterFactory adapterFactory;

	/**
	 * Starts as an empty string rather than null, so readers get "" before any launch is adapted.
	 */
	private static String contextMcu = ""; //$NON-NLS-1$

	private static String contextBoard = ""; //$NON-NLS-1$

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		bundleContext = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so nothing picks up a context that is going away.
		bundleContext = null;
		super.stop(context);
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 * @return the folder of the plug-in's own resources (OpenOCD scripts, template, reference traces)
	 */
	public static String getResourceLocation() throws URISyntaxException, IOException {
		URL url = MCUDebugPlugin.class.getResource(RESOURCES_FOLDER);
		if (url == null) {
			throw new IOException("Plug-in resources folder not found"); //$NON-NLS-1$
		}
		// File(URI) accepts only file: URIs, so this works only when the resources folder sits
		// unpacked on disk.
		return new File(url.toURI()).getCanonicalPath();
	}

	public static void setAdapterFactory(MCUAdapterFactory factory) {
		adapterFactory = factory;
	}

	public static MCUAdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	public static void setContextMcu(String mcuName) {
		contextMcu = mcuName;
	}

	public static String getContextMcu() {
		return contextMcu;
	}

	public static void setContextBoard(String boardName) {
		contextBoard = boardName;
	}

	public static String getContextBoard() {
		return contextBoard;
	}
}
