// Stand-in for the host (Eclipse IDE / CDT), see README: substitutes ${env_var:X}, ${workspace_loc}, ${workspace_loc:/path} and ${project_loc:name}; any other variable is an error.
package org.eclipse.core.variables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class VariablesPlugin {

	private static final VariablesPlugin PLUGIN = new VariablesPlugin();

	private final IStringVariableManager manager = new Manager();

	public static VariablesPlugin getDefault() {
		return PLUGIN;
	}

	public IStringVariableManager getStringVariableManager() {
		return manager;
	}

	private record Variable(String getName, String getDescription) implements IStringVariable {
	}

	private static class Manager implements IStringVariableManager {
		private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}:]*)(?::([^}]*))?\\}");

		public IStringVariable[] getVariables() {
			return new IStringVariable[] {
					new Variable("env_var", "Value of an environment variable (argument: its name)"),
					new Variable("workspace_loc", "File system path of the workspace, or of a resource (argument: its workspace path)"),
					new Variable("project_loc", "File system path of a project (argument: its name)") };
		}

		public String performStringSubstitution(String expression) throws CoreException {
			Matcher m = REFERENCE.matcher(expression);
			StringBuilder sb = new StringBuilder();
			while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(resolve(m.group(1), m.group(2))));
			return m.appendTail(sb).toString();
		}

		private static String resolve(String name, String arg) throws CoreException {
			IPath root = ResourcesPlugin.getWorkspace().getRoot().getLocation();
			if (name.equals("env_var") && arg != null) {
				String value = System.getenv(arg);
				return value == null ? "" : value;
			}
			// In this stub, the path is appended to the workspace folder whether or not such a
			// resource exists; Eclipse resolves it as a resource and fails when that resource is
			// missing.
			if (name.equals("workspace_loc")) return arg == null ? root.toOSString() : root.append(arg).toOSString();
			// In this stub, the result is always the workspace folder plus the first segment;
			// Eclipse gives the project's own location, which may lie outside the workspace.
			if (name.equals("project_loc") && arg != null && new Path(arg).segmentCount() > 0)
				return root.append(new Path(arg).segment(0)).toOSString();
			throw new CoreException(Status.error("Reference to undefined variable " + name + (arg == null ? "" : ":" + arg)));
		}
	}
}
