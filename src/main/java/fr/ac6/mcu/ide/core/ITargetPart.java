package fr.ac6.mcu.ide.core;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A part of the debugged target (MCU or board), and the debug connections it can use.
 */
public interface ITargetPart {

	String getName();

	/**
	 * Debug interface between the probe and the MCU. The frequencies are the clock rates, in Hz,
	 * that an ST-LINK can drive on that interface.
	 */
	public enum DebugInterface {

		/**
		 * The order does not matter: the set sorts the values and drops duplicates. SWD's highest
		 * value, 4000000, is the default launch frequency.
		 */
		SWD("swd", "SWD", 4000000d, 1800000d, 1200000d, 950000d, 480000d, 240000d, 125000d, 100000d, 50000d, 25000d, 15000d, 5000d),

		JTAG("jtag", "JTAG", 9000000d, 4500000d, 2250000d, 1125000d, 562000d, 281000d, 140000d);

		private final String xmlKey;

		private final String decorationLabel;

		private final SortedSet<Double> supportedFrequencySet;

		private DebugInterface(final String xmlKey, final String decorationLabel, final Double... frequencies) {
			this.xmlKey = xmlKey;
			this.decorationLabel = decorationLabel;
			TreeSet<Double> set = new TreeSet<Double>();
			Collections.addAll(set, frequencies);
			// Callers cannot change an interface's frequencies.
			this.supportedFrequencySet = Collections.unmodifiableSortedSet(set);
		}

		public String getXmlKey() {
			return xmlKey;
		}

		public String getDecorationLabel() {
			return decorationLabel;
		}

		/**
		 * @return the supported frequencies in Hz, in increasing order
		 */
		public Set<Double> getSupportedFrequencySet() {
			return supportedFrequencySet;
		}

		public Double getMaxSupportedFrequency() {
			// Never empty, because each constant lists at least one frequency.
			return supportedFrequencySet.last();
		}

		/**
		 * @return the frequency in the largest unit that keeps it at least 1: 4000000 gives "4 MHz",
		 *         1800000 "1.8 MHz", 950000 "950 kHz"; null gives an empty text
		 */
		public static String getReadableFrequency(Double frequency) {
			if (frequency == null) {
				return "";
			}
			// BigDecimal.valueOf goes through Double.toString, so 1800000d becomes 1800000.0.
			// Moving the point 6 places and stripping zeros gives 1.8.
			BigDecimal value = BigDecimal.valueOf(frequency);
			String unit = "Hz";
			// Values below 1000 stay in Hz, and 562000 gives "562 kHz".
			if (frequency >= 1000000d) {
				value = value.movePointLeft(6);
				unit = "MHz";
			}
			else if (frequency >= 1000d) {
				value = value.movePointLeft(3);
				unit = "kHz";
			}
			// toPlainString keeps 10000000 as "10 MHz". Stripped zeros alone would print "1E+1".
			return value.stripTrailingZeros().toPlainString() + " " + unit;
		}

		/**
		 * @return the interface of that key, ignoring case, and null for null or an unknown key
		 */
		public static DebugInterface fromXmlKey(final String xmlKey) {
			for (DebugInterface dbgIf : values()) {
				// A null key matches nothing.
				if (dbgIf.xmlKey.equalsIgnoreCase(xmlKey)) {
					return dbgIf;
				}
			}
			return null;
		}

	}

	/**
	 * Debug probe, with the OpenOCD interface script that drives it (found in OpenOCD's script
	 * folders).
	 */
	public enum DebugDevice {

		/**
		 * All three probes share the same OpenOCD interface script.
		 */
		ST_LINK_V2("stlink-v2", "ST-LINK/V2", "interface/stlink.cfg"),

		ST_LINK_V2_1("stlink-v2-1", "ST-LINK/V2-1", "interface/stlink.cfg"),

		ST_LINK_V3("stlink-v3", "STLINK-V3", "interface/stlink.cfg");

		private final String xmlKey;

		private final String decorationLabel;

		private final String openOcdInterfaceScript;

		private DebugDevice(final String xmlKey, final String decorationLabel, final String openOcdInterfaceScript) {
			this.xmlKey = xmlKey;
			this.decorationLabel = decorationLabel;
			this.openOcdInterfaceScript = openOcdInterfaceScript;
		}

		public String getXmlKey() {
			return xmlKey;
		}

		public String getDecorationLabel() {
			return decorationLabel;
		}

		public String getOpenOcdInterfaceScript() {
			return openOcdInterfaceScript;
		}

		/**
		 * @return the device of that key, ignoring case, and null for null or an unknown key
		 */
		public static DebugDevice fromXmlKey(final String xmlKey) {
			for (DebugDevice dbgDev : values()) {
				if (dbgDev.xmlKey.equalsIgnoreCase(xmlKey)) {
					return dbgDev;
				}
			}
			return null;
		}

	}

	/**
	 * Device keys of older launch configurations, each mapped to the device it stands for now.
	 */
	public enum DebugDeviceLegacy {

		/**
		 * Legacy keys differ from the current ones even ignoring case, so a key never matches both
		 * enums.
		 */
		ST_LINK_V2("ST-LinkV2", DebugDevice.ST_LINK_V2),

		ST_LINK_V2_1("ST-LinkV2-1", DebugDevice.ST_LINK_V2_1);

		private final String xmlKey;

		private final DebugDevice common;

		private DebugDeviceLegacy(final String xmlKey, final DebugDevice common) {
			this.xmlKey = xmlKey;
			this.common = common;
		}

		public DebugDevice getCommon() {
			return common;
		}

		/**
		 * @return the legacy device of that key, ignoring case, and null for null or an unknown key
		 */
		public static DebugDeviceLegacy fromXmlKey(final String xmlKey) {
			for (DebugDeviceLegacy dbgDev : values()) {
				if (dbgDev.xmlKey.equalsIgnoreCase(xmlKey)) {
					return dbgDev;
				}
			}
			return null;
		}

	}

}
