/*
 * Turns a status reported for the OpenOCD child process into an end-user dialog when its exception
 * message matches a known reference trace. handleStatus only queues the work on the UI thread and
 * returns null straight away. The queued runnable first builds an OpenOcdTraceParser, which loads
 * the reference trace file. If loading fails, a dialog reports the load error and no analysis
 * runs. Otherwise the message goes to analyzeTrace, and a match is shown as a MultiStatus whose
 * summary is the reference comment.
 */
package fr.ac6.mcu.debug.openocd.processanalyzer.logger;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.openocd.processanalyzer.parser.OpenOcdTraceParser;
import fr.ac6.mcu.debug.openocd.processanalyzer.parser.OpenOcdTraceParser.OpenOcdTraceAnalyserStatus;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.SAXException;

public class OpenOcdStatusProcessHandler implements IStatusHandler {

	@Override
	public Object handleStatus(final IStatus status, Object source) throws CoreException {
		// SWT widgets may only be used on the display thread, so the dialog work is queued there
		// and runs after this method has returned.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {

				Shell activeShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				OpenOcdTraceParser traceParser = null;

				// 1- Get reference trace information
				try {

					// The reference file is read and parsed again for every status; any of the
					// three exceptions below leaves traceParser null, which skips step 2.
					traceParser = new OpenOcdTraceParser();

				} catch (ParserConfigurationException e) {

					ErrorDialog.openError(activeShell, "Loading OpenOCD trace reference error",
							"OpenOCD trace reference not found", new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID,
									"Loading OpenOCD trace reference error"));
					e.printStackTrace();

				} catch (SAXException e) {

					ErrorDialog.openError(activeShell, "Loading OpenOCD trace reference error",
							"OpenOCD trace reference not found", new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID,
									"Loading OpenOCD trace reference error"));
					e.printStackTrace();

				} catch (IOException e) {

					ErrorDialog.openError(activeShell, "Loading OpenOCD trace reference error",
							"OpenOCD trace reference not found", new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID,
									"Loading OpenOCD trace reference error"));
					e.printStackTrace();

				}

				// 2 - Analyze incoming status
				if (traceParser != null) {

					OpenOcdTraceAnalyserStatus traceStatus = traceParser
							.analyzeTrace(status.getException().getMessage());
					
					// Display result if a known end-user visible trace matched
					if (traceStatus != null) {

						// Create a new Status for display in a dialog to the end user

						MultiStatus info = new MultiStatus(status.getPlugin(), status.getCode(),
								traceStatus.getExplicitMessage(), null);
						// ------- Add subsequent status elements
						for (String msg : status.getException().getMessage()
								.split(System.getProperty("line.separator"))) {
							// Each line of the message becomes one child at the matched severity,
							// e.g. "A" + separator + "B" gives children "A" and "B"; the split
							// uses the platform separator, so on Windows a message broken only by
							// "\n" stays one child.
							info.add(new Status(traceStatus.getSeverity(), status.getPlugin(), status.getCode(), msg,
									null));
						}

						ErrorDialog.openError(activeShell, "OpenOCD Problem Occured",
								"OpenOCD child process termination", info);

					}

				}

			}
		});

		return null;
	}

}
