// Stand-in for the host (Eclipse IDE / CDT), see README: the running debugger process: the stream to send MI commands to, the stream of its MI output.
package org.eclipse.cdt.dsf.mi.service;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.cdt.dsf.service.IDsfService;

public interface IMIBackend extends IDsfService {
	OutputStream getMIOutputStream();
	InputStream getMIInputStream();
	void destroy();
}
