// Stand-in for the host (Eclipse IDE / CDT), see README: told of each chunk a process stream gives.
package org.eclipse.debug.core;

import org.eclipse.debug.core.model.IStreamMonitor;

public interface IStreamListener {
	void streamAppended(String text, IStreamMonitor monitor);
}
