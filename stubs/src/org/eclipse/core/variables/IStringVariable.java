// Stand-in for the host (Eclipse IDE / CDT), see README: a variable known to the string substitution.
package org.eclipse.core.variables;

public interface IStringVariable {
	String getName();
	String getDescription();
}
