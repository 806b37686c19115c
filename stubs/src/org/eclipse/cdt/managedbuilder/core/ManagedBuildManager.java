// Stand-in for the host (Eclipse IDE / CDT), see README: a project's build settings come from the Properties file <project folder>/.buildsettings (one configuration).
package org.eclipse.cdt.managedbuilder.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IResource;

public class ManagedBuildManager {

	/** The settings of the resource's folder, or null when it has no .buildsettings file. */
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		File file = new File(resource.getLocation().toFile(), ".buildsettings");
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		} catch (IOException e) {
			return null;
		}
		return new BuildSettings(settings);
	}

	private static class BuildSettings implements IManagedBuildInfo, IManagedProject, IConfiguration, IToolChain {
		private final Properties settings;

		BuildSettings(Properties settings) {
			this.settings = settings;
		}

		public IConfiguration getDefaultConfiguration() { return this; }
		public IManagedProject getManagedProject() { return this; }
		public IConfiguration getConfiguration(String id) { return id != null && id.equals(getId()) ? this : null; }
		public String getId() { return settings.getProperty("configuration.id", ""); }
		public String getName() { return settings.getProperty("configuration.name", ""); }
		public IToolChain getToolChain() { return this; }
		public String getBaseId() { return settings.getProperty("toolchain.baseId", ""); }

		public IOption getOptionBySuperClassId(String optionId) {
			String value = settings.getProperty("option." + optionId);
			return value == null ? null : () -> value;
		}
	}
}
