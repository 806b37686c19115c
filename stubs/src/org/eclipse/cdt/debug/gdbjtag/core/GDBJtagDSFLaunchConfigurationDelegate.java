// Stand-in for the host (Eclipse IDE / CDT), see README: the JTAG launch delegate: a GDB launch with the JTAG services factory.
package org.eclipse.cdt.debug.gdbjtag.core;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GDBJtagDSFLaunchConfigurationDelegate extends GdbLaunchDelegate {
	@Override
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		return new GdbJtagDebugServicesFactory(version, config);
	}
}
