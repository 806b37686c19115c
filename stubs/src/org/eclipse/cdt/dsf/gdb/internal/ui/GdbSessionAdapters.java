// Stand-in for the host (Eclipse IDE / CDT), see README: the adapters of a GDB session: model adapters registered with the session, launch adapters of the given types; dispose drops them.
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMAdapter;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;
import org.eclipse.debug.ui.contexts.ISuspendTrigger;

/**
 * Creates the session's adapters, registers the model adapters with the session, and unregisters
 * and disposes them all on dispose. CDT's class also builds the debug command handlers, such as
 * step, resume and terminate, which this stub never makes.
 */
public class GdbSessionAdapters {
	private final ILaunch fLaunch;
	private final DsfSession fSession;
	private final Map<Class<?>, Object> fModelAdapters = new LinkedHashMap<>();
	private final Map<Class<?>, Object> fLaunchAdapters = new LinkedHashMap<>();

	public GdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		fLaunch = launch;
		fSession = session;
		for (Class<?> type : getModelAdapters()) {
			Object adapter = createModelAdapter(type, launch, session);
			if (adapter != null) {
				fModelAdapters.put(type, adapter);
				session.registerModelAdapter(type, adapter);
			}
		}
		for (Class<?> type : launchAdapterTypes) {
			Object adapter = createLaunchAdapter(type, launch, session);
			if (adapter != null) fLaunchAdapters.put(type, adapter);
		}
	}

	/**
	 * Only three types are listed here. CDT's list also holds the debug command handler types, so
	 * asking this stub for one of them gives null.
	 */
	protected List<Class<?>> getModelAdapters() {
		return new ArrayList<Class<?>>(Arrays.asList(SteppingController.class, IViewerInputProvider.class, ILaunch.class));
	}

	/** The stand-in makes the stepping controller, the view model adapter and the launch; other types give null. */
	@SuppressWarnings("unchecked")
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		if (SteppingController.class.equals(adapterType)) return (T) new SteppingController(session);
		if (IViewerInputProvider.class.equals(adapterType)) return (T) new GdbViewModelAdapter(session, getSteppingController());
		if (ILaunch.class.equals(adapterType)) return (T) launch;
		return null;
	}

	@SuppressWarnings("unchecked")
	protected <T> T createLaunchAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		if (IElementContentProvider.class.equals(adapterType) || IModelProxyFactory.class.equals(adapterType)
				|| IColumnPresentationFactory.class.equals(adapterType)) return (T) getViewModelAdapter();
		if (ISuspendTrigger.class.equals(adapterType)) return (T) new GdbSuspendTrigger(session, launch);
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T getLaunchAdapter(Class<T> adapterType) { return (T) fLaunchAdapters.get(adapterType); }
	public IVMAdapter getViewModelAdapter() { return (IVMAdapter) fModelAdapters.get(IViewerInputProvider.class); }
	public SteppingController getSteppingController() { return (SteppingController) fModelAdapters.get(SteppingController.class); }

	/** Unregisters the model adapters and calls dispose() on each adapter that has one (once each). */
	public void dispose() {
		for (Class<?> type : fModelAdapters.keySet()) fSession.unregisterModelAdapter(type);
		Set<Object> adapters = new LinkedHashSet<>(fModelAdapters.values());
		adapters.addAll(fLaunchAdapters.values());
		adapters.remove(fLaunch);
		for (Object adapter : adapters) {
			try {
				adapter.getClass().getMethod("dispose").invoke(adapter);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// no dispose()
			}
		}
		fModelAdapters.clear();
		fLaunchAdapters.clear();
	}
}
