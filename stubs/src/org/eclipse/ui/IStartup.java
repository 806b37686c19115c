// Stand-in for the host (Eclipse IDE / CDT), see README: run once the workbench has started (org.eclipse.ui.startup of plugin.xml).
package org.eclipse.ui;

public interface IStartup {
	void earlyStartup();
}
