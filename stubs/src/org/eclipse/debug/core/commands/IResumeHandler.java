// Stand-in for the host (Eclipse IDE / CDT), see README: a debug view command handler (marker).
package org.eclipse.debug.core.commands;

public interface IResumeHandler extends IDebugCommandHandler {
}
