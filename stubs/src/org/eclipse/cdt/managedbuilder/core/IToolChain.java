// Stand-in for the host (Eclipse IDE / CDT), see README: the tool-chain of a build configuration.
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain {
	String getBaseId();
	IOption getOptionBySuperClassId(String optionId);
}
