// Stand-in for the host (Eclipse IDE / CDT), see README: a request to run a debug command on the selected elements.
package org.eclipse.debug.core.commands;

import org.eclipse.debug.core.IRequest;

public interface IDebugCommandRequest extends IRequest {
	Object[] getElements();
}
