// Stand-in for the host (Eclipse IDE / CDT), see README: the executor of a DSF session.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledExecutorService;

/**
 * This stub lacks isInExecutorThread(), which CDT's DsfExecutor declares.
 */
public interface DsfExecutor extends ScheduledExecutorService {
}
