package fr.ac6.mcu.debug.startup;

import static org.junit.jupiter.api.Assertions.*;

import fr.ac6.mcu.debug.MCUDebugResources;
import java.lang.reflect.Field;
import java.nio.file.*;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallResourceStartupTest {
	@Test void startupInstallsResourcesAndKeepsUserChanges(@TempDir Path t) throws Exception { // job 12
		System.setProperty("user.home", t.toString());
		Field started = Workbench.class.getDeclaredField("started");
		started.setAccessible(true);
		Object was = started.get(null);
		started.set(null, false);
		Workbench.start(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		started.set(null, was);
		Path vm = MCUDebugResources.getOpenOcdScriptTemplate().toPath(), traces = MCUDebugResources.getOpenOcdProcessErrorTrace().toPath();
		assertTrue(Files.size(vm) > 0 && Files.size(traces) > 0);
		Files.writeString(vm, "mine");
		Files.delete(traces);
		new InstallResourceStartup().earlyStartup();
		assertEquals("mine", Files.readString(vm));
		assertTrue(Files.exists(traces));
	}
}
