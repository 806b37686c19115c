// Stand-in for the host (Eclipse IDE / CDT), see README: starts the real gdb named by the configuration (<gdb> --interpreter=mi2 --nx) in the project folder; shutdown kills it.
package org.eclipse.cdt.dsf.gdb.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.mi.service.IMIBackend;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

/**
 * Starts gdb when initialized and kills it on shutdown.
 */
public class GDBBackend extends AbstractDsfService implements IGDBBackend {
	private final ILaunchConfiguration fLaunchConfiguration;
	private Process fProcess;

	public GDBBackend(DsfSession session, ILaunchConfiguration lc) {
		super(session);
		fLaunchConfiguration = lc;
	}

	@Override
	public void initialize(RequestMonitor rm) {
		String gdb = "gdb";
		try {
			gdb = VariablesPlugin.getDefault().getStringVariableManager()
					.performStringSubstitution(fLaunchConfiguration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdb));
			ProcessBuilder builder = new ProcessBuilder(gdb, "--interpreter=mi2", "--nx").redirectError(ProcessBuilder.Redirect.DISCARD);
			String project = fLaunchConfiguration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
			IProject p = project.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(project);
			if (p != null && p.exists()) builder.directory(p.getLocation().toFile());
			fProcess = builder.start();
		} catch (CoreException e) {
			rm.done(e.getStatus());
			return;
		} catch (IOException e) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Error starting GDB (" + gdb + "): " + e.getMessage(), e));
			return;
		}
		register(new String[] { IMIBackend.class.getName(), IGDBBackend.class.getName() }, new Hashtable<String, String>());
		super.initialize(rm);
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		destroy();
		unregister();
		super.shutdown(rm);
	}

	public void destroy() { if (fProcess != null) fProcess.destroy(); }
	public OutputStream getMIOutputStream() { return fProcess.getOutputStream(); }
	public InputStream getMIInputStream() { return fProcess.getInputStream(); }

	/**
	 * Null here, unlike CDT's backend, which gives its plug-in's bundle context.
	 */
	@Override
	protected BundleContext getBundleContext() { return null; }
}
