// Stand-in for the host (Eclipse IDE / CDT), see README: a debug session: id, executor, active flag, model adapters and the services registered under their names.
package org.eclipse.cdt.dsf.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;

public class DsfSession {
	private static final Map<String, DsfSession> fSessions = new ConcurrentHashMap<>();
	private static final AtomicInteger fNextId = new AtomicInteger();

	private final String fId;
	private final DsfExecutor fExecutor;
	private volatile boolean fActive = true;
	private final Map<Class<?>, Object> fAdapters = new ConcurrentHashMap<>();
	private final Map<String, Object> fServicesByName = new ConcurrentHashMap<>();
	private final List<IDsfService> fServices = new CopyOnWriteArrayList<>();

	private DsfSession(DsfExecutor executor) {
		fId = Integer.toString(fNextId.getAndIncrement());
		fExecutor = executor;
	}

	/**
	 * The ownerId is ignored in this stub, unlike CDT, which keeps it as the session's owner id.
	 */
	public static DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession(executor);
		fSessions.put(session.fId, session);
		return session;
	}

	/** Shuts the registered services down, last registered first, then ends the session. */
	public static void endSession(DsfSession session) {
		// Shutting the services down here is this stub's own step; CDT's endSession only marks the
		// session inactive, drops it from the active sessions and notifies the session-ended
		// listeners.
		List<IDsfService> services = new ArrayList<>(session.fServices);
		for (int i = services.size() - 1; i >= 0; i--) {
			try {
				services.get(i).shutdown(new ImmediateRequestMonitor());
			} catch (RuntimeException e) { e.printStackTrace(); }
		}
		session.fActive = false;
		fSessions.remove(session.fId);
	}

	public static DsfSession getSession(String sessionId) { return sessionId == null ? null : fSessions.get(sessionId); }
	public String getId() { return fId; }
	public DsfExecutor getExecutor() { return fExecutor; }
	public boolean isActive() { return fActive; }
	public void registerModelAdapter(Class<?> adapterType, Object adapter) { fAdapters.put(adapterType, adapter); }
	public void unregisterModelAdapter(Class<?> adapterType) { fAdapters.remove(adapterType); }
	public Object getModelAdapter(Class<?> adapterType) { return fAdapters.get(adapterType); }

	void registerService(String[] names, IDsfService service) {
		for (String name : names) fServicesByName.put(name, service);
		if (!fServices.contains(service)) fServices.add(service);
	}

	void unregisterService(IDsfService service) {
		fServicesByName.values().removeIf(s -> s == service);
		fServices.remove(service);
	}

	Object getService(String name) { return fServicesByName.get(name); }
}
