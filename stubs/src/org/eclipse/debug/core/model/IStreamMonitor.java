// Stand-in for the host (Eclipse IDE / CDT), see README: the text read so far from a process stream, and its listeners.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.IStreamListener;

public interface IStreamMonitor {
	void addListener(IStreamListener listener);
	void removeListener(IStreamListener listener);
	String getContents();
}
