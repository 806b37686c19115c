// Stand-in for the host (Eclipse IDE / CDT), see README: a debug view element standing for a data model context.
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IDMVMContext {
	IDMContext getDMContext();
}
