// Stand-in for the host (Eclipse IDE / CDT), see README: a context equal to another of the same class, session and parents; adapts to the session's model adapters.
package org.eclipse.cdt.dsf.datamodel;

import java.util.Arrays;

import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class AbstractDMContext implements IDMContext {
	private final String fSessionId;
	private final IDMContext[] fParents;

	public AbstractDMContext(String sessionId, IDMContext[] parents) {
		fSessionId = sessionId;
		fParents = parents;
	}

	public String getSessionId() { return fSessionId; }
	public IDMContext[] getParents() { return fParents; }

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapterType) {
		DsfSession session = DsfSession.getSession(fSessionId);
		return session != null && session.isActive() ? (T) session.getModelAdapter(adapterType) : null;
	}

	protected boolean baseEquals(Object other) {
		return other != null && other.getClass() == getClass() && fSessionId.equals(((AbstractDMContext) other).fSessionId)
				&& Arrays.equals(fParents, ((AbstractDMContext) other).fParents);
	}

	protected int baseHashCode() { return fSessionId.hashCode() ^ Arrays.hashCode(fParents); }

	@Override
	public boolean equals(Object obj) { return baseEquals(obj); }

	@Override
	public int hashCode() { return baseHashCode(); }
}
