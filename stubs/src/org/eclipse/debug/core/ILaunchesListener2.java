// Stand-in for the host (Eclipse IDE / CDT), see README: also told when launches terminate.
package org.eclipse.debug.core;

public interface ILaunchesListener2 extends ILaunchesListener {
	void launchesTerminated(ILaunch[] launches);
}
