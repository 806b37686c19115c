package fr.ac6.mcu.ide.core;

import java.util.Collections;
import java.util.Set;

/**
 * A microcontroller: its name, the debug interfaces it offers and the OpenOCD target script that
 * describes it (for example target/stm32f4x.cfg).
 */
public class Mcu implements ITargetPart {

	private final String name;

	private final Set<DebugInterface> dbgIFSet;

	private final String openOcdTargetScript;

	public Mcu(final String name, final Set<DebugInterface> dbgIFSet, final String openOcdTargetScript) {
		this.name = name;
		// The set is wrapped in a read-only view, not copied, so later changes the caller makes to
		// it still show through. A null set throws NullPointerException.
		this.dbgIFSet = Collections.unmodifiableSet(dbgIFSet);
		this.openOcdTargetScript = openOcdTargetScript;
	}

	@Override
	public String getName() {
		return name;
	}

	public Set<DebugInterface> getDbgIFSet() {
		return dbgIFSet;
	}

	public String getOpenOcdTargetScript() {
		return openOcdTargetScript;
	}

	@Override
	public String toString() {
		return name;
	}

}
