// Stand-in for the host (Eclipse IDE / CDT), see README: told when launches are added, removed or changed.
package org.eclipse.debug.core;

public interface ILaunchesListener {
	void launchesRemoved(ILaunch[] launches);
	void launchesAdded(ILaunch[] launches);
	void launchesChanged(ILaunch[] launches);
}
