// Stand-in for the host (Eclipse IDE / CDT), see README: finds a context of a given type among a context and its ancestors.
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {
	public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
		if (ctx == null) return null;
		if (ancestorType.isInstance(ctx)) return ancestorType.cast(ctx);
		for (IDMContext parent : ctx.getParents()) {
			V ancestor = getAncestorOfType(parent, ancestorType);
			if (ancestor != null) return ancestor;
		}
		return null;
	}
}
