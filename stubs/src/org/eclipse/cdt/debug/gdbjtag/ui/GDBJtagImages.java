// Stand-in for the host (Eclipse IDE / CDT), see README: CDT's JTAG debugger tab image (none here).
package org.eclipse.cdt.debug.gdbjtag.ui;

import org.eclipse.swt.graphics.Image;

public class GDBJtagImages {
	/**
	 * This stub always gives null, unlike CDT, which returns the tab image.
	 */
	public static Image getDebuggerTabImage() {
		return null;
	}
}
