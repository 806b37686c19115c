package fr.ac6.mcu.debug.openocd.variables;

import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.openocd.engine.OpenOCDScriptGenerator;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDLegacySetupManager;
import fr.ac6.mcu.ide.MCUIdePlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Paths of OpenOCD scripts: the reference script folders, and the stored form of a launch
 * configuration's script path. A script inside the configuration's project is stored as
 * ${project_loc}/&lt;path in the project&gt;, where ${project_loc} stands for the location of the
 * configuration's own project, so that the path survives renaming or moving the project.
 */
public class OpenOCDEnvironmentVariableResolver {

	public static final String PROJECT_LOC_VARIABLE = "${project_loc}"; //$NON-NLS-1$

	private OpenOCDEnvironmentVariableResolver() {
	}

	/**
	 * @return &lt;roaming&gt;/openocd/st_scripts, the script folder given to OpenOCD for a common setup
	 */
	public static File getCommonReferenceOpenOCDScriptRepository() {
		return new File(MCUIdePlugin.getRoamingLocation(), MCUDebugOpenOCDCommonSetupManager.OPENOCD_SCRIPTS_DIR);
	}

	/**
	 * @return &lt;roaming&gt;/openocd/scripts, the script folder of the legacy setups
	 */
	public static File getLegacyReferenceOpenOCDScriptRepository() {
		return new File(MCUIdePlugin.getRoamingLocation(), MCUDebugOpenOCDLegacySetupManager.OPENOCD_LEGACY_SCRIPTS_DIR);
	}

	/**
	 * @return the form in which the configuration stores that script path: ${project_loc}/... for a
	 *         file inside the configuration's project, the absolute path otherwise, and null for a
	 *         null file
	 */
	public static String getOpenOCDScriptFilePath(final ILaunchConfiguration config, final File scriptFile) {
		if (scriptFile == null) {
			return null;
		}
		// Canonical paths resolve links and "..", so a script reached through a link into the
		// project is still stored relative to it.
		Path scriptPath = canonical(scriptFile);
		File projectDir = getProjectLocation(config);
		if (projectDir != null) {
			Path projectPath = canonical(projectDir);
			// The project folder itself is kept as an absolute path, not as a bare
			// ${project_loc}/. For project /ws/app and script /ws/app/cfg/a.cfg, the result is
			// "${project_loc}/cfg/a.cfg".
			if (scriptPath.startsWith(projectPath) && !scriptPath.equals(projectPath)) {
				// Separators are stored as '/' whatever the platform.
				return PROJECT_LOC_VARIABLE + "/" + projectPath.relativize(scriptPath).toString().replace(File.separatorChar, '/'); //$NON-NLS-1$
			}
		}
		return scriptPath.toString();
	}

	/**
	 * Resolves a stored or typed script path: ${project_loc} is the configuration's project
	 * location, the other variables are substituted by the workspace's string variable manager,
	 * and a relative path is taken from the project.
	 *
	 * @return the script file (existing or not), and null for an empty path, an unknown variable,
	 *         or a project-relative path without a project
	 */
	public static File resolveScriptPath(final ILaunchConfiguration config, final String path) {
		if (path == null || path.trim().isEmpty()) {
			return null;
		}
		String resolvedPath = path.trim();
		File projectDir = getProjectLocation(config);
		// Replaced here, before the variable manager runs, so that it names this configuration's
		// project and not whatever the manager's own project_loc resolves to.
		if (resolvedPath.contains(PROJECT_LOC_VARIABLE)) {
			if (projectDir == null) {
				return null;
			}
			resolvedPath = resolvedPath.replace(PROJECT_LOC_VARIABLE, projectDir.getAbsolutePath());
		}
		try {
			resolvedPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(resolvedPath);
		}
		catch (CoreException e) {
			// An unknown or failing variable makes the whole path unresolvable.
			return null;
		}
		File file = new File(resolvedPath);
		// A relative path such as "scripts/a.cfg" is taken from the project folder.
		if (!file.isAbsolute()) {
			if (projectDir == null) {
				return null;
			}
			file = new File(projectDir, resolvedPath);
		}
		return file;
	}

	/**
	 * @return the script the configuration runs OpenOCD with: its fr.ac6.mcu.ide.OPENOCD_SCRIPT
	 *         attribute resolved, or its local script when the attribute is empty (null without a
	 *         project)
	 */
	public static File resolveOpenOCDScriptPath(final ILaunchConfiguration config) {
		String path = ""; //$NON-NLS-1$
		try {
			path = config.getAttribute("fr.ac6.mcu.ide.OPENOCD_SCRIPT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (CoreException e) {
			e.printStackTrace();
		}
		// A failed read leaves the path empty, so the local script is used.
		if (path.trim().isEmpty()) {
			return OpenOCDScriptGenerator.getLocalScriptFile(config);
		}
		return resolveScriptPath(config, path);
	}

	private static File getProjectLocation(final ILaunchConfiguration config) {
		IProject project = config == null ? null : MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(config);
		if (project == null || project.getLocation() == null) {
			return null;
		}
		return project.getLocation().toFile();
	}

	/**
	 * Falls back to the normalized absolute path when the file system cannot be queried.
	 */
	private static Path canonical(final File file) {
		try {
			return file.getCanonicalFile().toPath();
		}
		catch (IOException e) {
			return file.getAbsoluteFile().toPath().normalize();
		}
	}

}
