package fr.ac6.mcu.ide.core;

/**
 * A board: its MCU and the debug probe it carries, with the interface that connects them.
 */
public class Board implements ITargetPart {

	private final String name;

	private final Mcu mcu;

	private final DebugInterface dbgIF;

	private final DebugDevice dbgDEV;

	/**
	 * No argument is checked. MCUIdeResources builds boards only with a known MCU, interface and
	 * device.
	 */
	public Board(final String name, final Mcu mcu, final DebugInterface dbgIF, final DebugDevice dbgDEV) {
		this.name = name;
		this.mcu = mcu;
		this.dbgIF = dbgIF;
		this.dbgDEV = dbgDEV;
	}

	@Override
	public String getName() {
		return name;
	}

	public Mcu getMcu() {
		return mcu;
	}

	public DebugInterface getDbgIF() {
		return dbgIF;
	}

	public DebugDevice getDbgDEV() {
		return dbgDEV;
	}

	@Override
	public String toString() {
		return name;
	}

}
