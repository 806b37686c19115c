// Stand-in for the host (Eclipse IDE / CDT), see README: a data model context: its session and its parent contexts.
package org.eclipse.cdt.dsf.datamodel;

import org.eclipse.core.runtime.IAdaptable;

public interface IDMContext extends IAdaptable {
	String getSessionId();
	IDMContext[] getParents();
}
