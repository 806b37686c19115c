// Stand-in for the host (Eclipse IDE / CDT), see README: the factory of MI commands (the commands used here are made directly).
package org.eclipse.cdt.dsf.mi.service.command;

public class CommandFactory {
}
