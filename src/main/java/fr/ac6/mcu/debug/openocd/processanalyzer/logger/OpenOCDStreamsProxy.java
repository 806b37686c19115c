/*
 * Streams proxy that swaps the process's two monitors: the error-monitor getter returns the
 * standard output monitor, and the output-monitor getter returns the error monitor.
 */
package fr.ac6.mcu.debug.openocd.processanalyzer.logger;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.internal.core.StreamsProxy;

public class OpenOCDStreamsProxy extends StreamsProxy {

	public OpenOCDStreamsProxy(Process proc, String encoding) {
		super(proc, encoding);
	}

	@Override
	public IStreamMonitor getErrorStreamMonitor() {
		return super.getOutputStreamMonitor();
	}

	@Override
	public IStreamMonitor getOutputStreamMonitor() {
		return super.getErrorStreamMonitor();
	}
}
