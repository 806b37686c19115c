// Stand-in for the host (Eclipse IDE / CDT), see README: the GDB command control, which also gives the sequence that completes the launch.
package org.eclipse.cdt.dsf.gdb.service.command;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;

public interface IGDBControl extends IMICommandControl {
	Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm);
}
