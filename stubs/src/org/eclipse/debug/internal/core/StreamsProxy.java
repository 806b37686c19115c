// Stand-in for the host (Eclipse IDE / CDT), see README: reads a process' stdout and stderr on two threads into two stream monitors.
package org.eclipse.debug.internal.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

public class StreamsProxy implements IStreamsProxy {

	private final Monitor output;
	private final Monitor error;

	/**
	 * Unlike the platform's proxy, this stub cannot write to the process' standard input.
	 */
	public StreamsProxy(Process process, String encoding) {
		Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
		output = new Monitor(process.getInputStream(), charset, "Output Stream Monitor");
		error = new Monitor(process.getErrorStream(), charset, "Error Stream Monitor");
	}

	public IStreamMonitor getErrorStreamMonitor() { return error; }
	public IStreamMonitor getOutputStreamMonitor() { return output; }

	/** Waits (a bounded time) until both streams are read to their end. */
	public void close() {
		output.join();
		error.join();
	}

	private static class Monitor implements IStreamMonitor {
		/**
		 * Everything read is always kept here, whereas the platform's monitor can be set
		 * unbuffered and then keeps none.
		 */
		private final StringBuilder contents = new StringBuilder();
		private final CopyOnWriteArrayList<IStreamListener> listeners = new CopyOnWriteArrayList<>();
		private final Thread thread;

		Monitor(InputStream stream, Charset charset, String name) {
			thread = new Thread(() -> read(new InputStreamReader(stream, charset)), name);
			thread.setDaemon(true);
			thread.start();
		}

		private void read(Reader reader) {
			char[] buffer = new char[8192];
			try (reader) {
				for (int n; (n = reader.read(buffer)) > 0;) {
					String text = new String(buffer, 0, n);
					synchronized (this) {
						contents.append(text);
					}
					for (IStreamListener l : listeners) {
						try {
							l.streamAppended(text, this);
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
				// stream closed
			}
		}

		void join() {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public void addListener(IStreamListener listener) { listeners.addIfAbsent(listener); }
		public void removeListener(IStreamListener listener) { listeners.remove(listener); }
		public synchronized String getContents() { return contents.toString(); }
	}
}
