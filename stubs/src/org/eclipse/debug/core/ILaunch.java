// Stand-in for the host (Eclipse IDE / CDT), see README: a launch: configuration, mode and processes.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.ITerminate;

public interface ILaunch extends ITerminate, IAdaptable {
	ILaunchConfiguration getLaunchConfiguration();
	String getLaunchMode();
	ISourceLocator getSourceLocator();
	void addProcess(IProcess process);
	IProcess[] getProcesses();
}
