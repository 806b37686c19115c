// Stand-in for the host (Eclipse IDE / CDT), see README: CDT editor hover adapter type (marker).
package org.eclipse.cdt.ui.text.c.hover;

public interface ICEditorTextHover {
}
