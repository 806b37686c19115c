// Stand-in for the host (Eclipse IDE / CDT), see README: reads a String attribute of a launch configuration's attribute map.
package org.eclipse.cdt.debug.core;

import java.util.Map;

public class CDebugUtils {
	public static String getAttribute(Map<String, ? extends Object> attributes, String key, String defaultValue) {
		Object value = attributes == null ? null : attributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}
}
