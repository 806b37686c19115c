/*
 * Checks the plug-in's extension declarations: for each of five extension points, at least one
 * element must be declared, and every class an element names must load and be assignable to the
 * type that point expects.
 */
package fr.ac6.mcu.debug;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.internal.core.PluginXml;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.ui.IStartup;
import org.junit.jupiter.api.Test;

class PluginXmlTest {
	@Test void everyNamedClassLoadsAsItsPointExpects() throws Exception {
		Map<String, Class<?>> points = Map.of("org.eclipse.debug.core.launchConfigurationTypes", ILaunchConfigurationDelegate.class,
				"org.eclipse.debug.ui.launchConfigurationTabGroups", ILaunchConfigurationTabGroup.class,
				"org.eclipse.core.runtime.adapters", IAdapterFactory.class, "org.eclipse.ui.startup", IStartup.class,
				"org.eclipse.debug.core.statusHandlers", IStatusHandler.class);
		for (var p : points.entrySet()) {
			assertFalse(PluginXml.elements(p.getKey()).isEmpty(), p.getKey());
			for (Map<String, String> e : PluginXml.elements(p.getKey())) {
				// The class name comes from the "delegate" attribute when there is one, else from
				// "class"; a name that does not load fails the test as well as a wrong type.
				assertTrue(p.getValue().isAssignableFrom(Class.forName(e.getOrDefault("delegate", e.get("class")))), e.toString());
				// An adaptableType is only loaded, not checked against any type.
				if (e.containsKey("adaptableType")) Class.forName(e.get("adaptableType"));
			}
		}
	}
}
