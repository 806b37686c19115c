// Stand-in for the host (Eclipse IDE / CDT), see README: base of a UI plug-in's activator.
package org.eclipse.ui.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractUIPlugin implements BundleActivator {
	/**
	 * Empty here, unlike Eclipse, whose stop saves dialog settings and preferences.
	 */
	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {
	}
}
