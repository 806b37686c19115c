// Stand-in for the host (Eclipse IDE / CDT), see README: a build option value.
package org.eclipse.cdt.managedbuilder.core;

public interface IOption {
	Object getValue();
}
