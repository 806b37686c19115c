// Stand-in for the host (Eclipse IDE / CDT), see README: runs each task at once in the calling thread.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class ImmediateExecutor implements Executor {
	private static final ImmediateExecutor INSTANCE = new ImmediateExecutor();

	public static ImmediateExecutor getInstance() { return INSTANCE; }
	public void execute(Runnable command) { command.run(); }
}
