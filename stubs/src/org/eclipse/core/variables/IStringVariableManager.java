// Stand-in for the host (Eclipse IDE / CDT), see README: resolves ${...} variables in strings.
package org.eclipse.core.variables;

import org.eclipse.core.runtime.CoreException;

public interface IStringVariableManager {
	IStringVariable[] getVariables();
	String performStringSubstitution(String expression) throws CoreException;
}
