// Stand-in for the host (Eclipse IDE / CDT), see README: CDT's JTAG UI strings used by the debugger tab.
package org.eclipse.cdt.debug.gdbjtag.ui;

import java.util.Map;

public class Messages {
	private static final Map<String, String> STRINGS = Map.of(
			"GDBJtagDebuggerTab.gdbSetupGroup_Text", "GDB Setup",
			"GDBJtagDebuggerTab.gdbCommandLabel", "GDB Command:",
			"GDBJtagDebuggerTab.gdbCommandBrowse", "Browse...",
			"GDBJtagDebuggerTab.gdbCommandBrowse_Title", "Select GDB",
			"GDBJtagDebuggerTab.gdbCommandVariable", "Variables...",
			"GDBJtagDebuggerTab.portNumberLabel", "Port number:");

	public static String getString(String key) {
		return STRINGS.getOrDefault(key, '!' + key + '!');
	}
}
