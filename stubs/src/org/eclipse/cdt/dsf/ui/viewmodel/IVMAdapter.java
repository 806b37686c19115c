// Stand-in for the host (Eclipse IDE / CDT), see README: the view model adapter type: content, model proxies, columns and viewer input of the debug views.
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public interface IVMAdapter extends IElementContentProvider, IModelProxyFactory, IColumnPresentationFactory, IViewerInputProvider {
}
