// Stand-in for the host (Eclipse IDE / CDT), see README: the workspace is the folder named by the system property osgi.instance.area (read at each call, default <user.dir>/workspace); projects are its sub-folders.
package org.eclipse.core.resources;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public final class ResourcesPlugin {

	public static IWorkspace getWorkspace() {
		return Root::new;
	}

	private static class Res implements IResource {
		final File file;
		final IPath fullPath;

		Res(File file, IPath fullPath) {
			this.file = file;
			this.fullPath = fullPath;
		}

		public String getName() { return fullPath.segmentCount() == 0 ? "" : file.getName(); }
		public IPath getFullPath() { return fullPath; }
		public IPath getLocation() { return Path.fromOSString(file.getAbsolutePath()); }
		public boolean exists() { return file.exists(); }
		/**
		 * Does nothing in this stub, because every call reads the disk directly; in Eclipse,
		 * refreshLocal brings the workspace tree in line with the file system.
		 */
		public void refreshLocal(int depth, IProgressMonitor monitor) { }
		public String toString() { return fullPath.toString(); }
	}

	private static class Container extends Res implements IContainer {
		Container(File file, IPath fullPath) { super(file, fullPath); }

		public IResource[] members() throws CoreException {
			File[] files = file.listFiles();
			if (files == null) throw new CoreException(Status.error("Resource '" + fullPath + "' does not exist."));
			Arrays.sort(files);
			return Arrays.stream(files).map(f -> f.isDirectory() ? new Folder(f, fullPath.append(f.getName()))
					: new FileRes(f, fullPath.append(f.getName()))).toArray(IResource[]::new);
		}
	}

	private static class FileRes extends Res implements IFile {
		FileRes(File file, IPath fullPath) { super(file, fullPath); }
	}

	private static class Folder extends Container implements IFolder {
		Folder(File file, IPath fullPath) { super(file, fullPath); }
	}

	private static class Project extends Container implements IProject {
		Project(File file, IPath fullPath) { super(file, fullPath); }

		/**
		 * In this stub, a project exists whenever its folder does; in Eclipse, it must also have
		 * been created in the workspace.
		 */
		public boolean exists() { return file.isDirectory(); }
		public IFile getFile(String name) { return new FileRes(new File(file, name), fullPath.append(name)); }
	}

	private static class Root extends Container implements IWorkspaceRoot {
		Root() {
			super(rootFolder(), Path.ROOT);
		}

		private static File rootFolder() {
			String area = System.getProperty("osgi.instance.area");
			if (area == null || area.isEmpty()) return new File(System.getProperty("user.dir"), "workspace");
			return new File(area.startsWith("file:") ? area.substring(5) : area);
		}

		public IProject getProject(String name) { return new Project(new File(file, name), Path.ROOT.append(name)); }
	}
}
