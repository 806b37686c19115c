// Stand-in for the host (Eclipse IDE / CDT), see README: marks a class whose instances do not change (documentation only).
package org.eclipse.cdt.dsf.concurrent;

public @interface Immutable {
}
