/*
 * Checks the key lookups and frequency helpers of ITargetPart: unknown or null XML keys give null
 * from all three enum lookups, and a legacy device key resolves to its common device.
 */
package fr.ac6.mcu.ide.core;

import static fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants.*;
import static fr.ac6.mcu.ide.core.ITargetPart.DebugInterface.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ITargetPartTest {
	@Test void unknownKeysGiveNull() {
		for (String k : new String[] { "bogus", null })
			assertTrue(fromXmlKey(k) == null && ITargetPart.DebugDevice.fromXmlKey(k) == null && ITargetPart.DebugDeviceLegacy.fromXmlKey(k) == null);
		assertEquals(ITargetPart.DebugDevice.ST_LINK_V2_1, ITargetPart.DebugDeviceLegacy.fromXmlKey("st-linkv2-1").getCommon());
	}

	@Test void frequenciesReadAndDefaultAsStored() {
		assertEquals("4 MHz|1.8 MHz|950 kHz|500 Hz", getReadableFrequency(4e6) + "|" + getReadableFrequency(1.8e6) + "|"
				+ getReadableFrequency(950e3) + "|" + getReadableFrequency(500d));
		// The default OpenOCD interface must list the default launch frequency among its supported
		// ones.
		assertTrue(fromXmlKey(DEFAULT_OPENOCD_INTERFACE).getSupportedFrequencySet().contains(Double.valueOf(DEFAULT_OPENOCD_INTERFACE_FREQUENCY)));
	}
}
