// Stand-in for the host (Eclipse IDE / CDT), see README: the output and error streams of a process.
package org.eclipse.debug.core.model;

public interface IStreamsProxy {
	IStreamMonitor getErrorStreamMonitor();
	IStreamMonitor getOutputStreamMonitor();
}
