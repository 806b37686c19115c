/*
 * Runs the startup twice under a fresh home. The first run must install a non-empty template and
 * trace file. After the template is changed and the traces are deleted, the second run must keep
 * the user's change and put the deleted file back.
 */
package fr.ac6.mcu.debug.startup;

import static org.junit.jupiter.api.Assertions.*;

import fr.ac6.mcu.debug.MCUDebugResources;
import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallResourceStartupTest {
	@Test void startupInstallsResourcesAndKeepsUserChanges(@TempDir Path t) throws Exception {
		System.setProperty("user.home", t.resolve("home").toString());
		new InstallResourceStartup().earlyStartup();
		Path vm = MCUDebugResources.getOpenOcdScriptTemplate().toPath(), traces = MCUDebugResources.getOpenOcdProcessErrorTrace().toPath();
		assertTrue(Files.size(vm) > 0 && Files.size(traces) > 0);
		Files.writeString(vm, "mine");
		Files.delete(traces);
		new InstallResourceStartup().earlyStartup();
		assertEquals("mine", Files.readString(vm));
		assertTrue(Files.exists(traces));
	}
}
