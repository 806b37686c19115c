package fr.ac6.mcu.ide;

import fr.ac6.mcu.ide.core.Board;
import fr.ac6.mcu.ide.core.ITargetPart.DebugDevice;
import fr.ac6.mcu.ide.core.ITargetPart.DebugInterface;
import fr.ac6.mcu.ide.core.Mcu;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The MCUs and boards known to the IDE, read once from the targets.xml file shipped beside this
 * class. Names are looked up ignoring case.
 */
public class MCUIdeResources {

	private static final String TARGETS_FILE = "targets.xml"; //$NON-NLS-1$

	/**
	 * Created on first use under getInstance's lock.
	 */
	private static MCUIdeResources instance;

	private final Map<String, Mcu> mcus = new LinkedHashMap<String, Mcu>();

	private final Map<String, Board> boards = new LinkedHashMap<String, Board>();

	private MCUIdeResources() {
		// Looked up beside this class, in its package.
		try (InputStream in = MCUIdeResources.class.getResourceAsStream(TARGETS_FILE)) {
			if (in == null) {
				throw new IllegalStateException("Missing " + TARGETS_FILE); //$NON-NLS-1$
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references stay unexpanded.
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(in);
			NodeList mcuNodes = doc.getElementsByTagName("mcu"); //$NON-NLS-1$
			for (int i = 0; i < mcuNodes.getLength(); i++) {
				Element e = (Element) mcuNodes.item(i);
				Set<DebugInterface> dbgIFSet = EnumSet.noneOf(DebugInterface.class);
				// A comma-separated list, such as "swd, jtag". Blank or unknown keys are skipped,
				// so a missing attribute gives an empty set.
				for (String key : e.getAttribute("interfaces").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
					DebugInterface dbgIF = DebugInterface.fromXmlKey(key.trim());
					if (dbgIF != null) {
						dbgIFSet.add(dbgIF);
					}
				}
				Mcu mcu = new Mcu(e.getAttribute("name"), dbgIFSet, e.getAttribute("openOcdTarget")); //$NON-NLS-1$ //$NON-NLS-2$
				// Keys are upper-cased with Locale.ROOT, so lookups ignore case whatever the
				// default locale. A repeated name replaces the earlier entry.
				mcus.put(mcu.getName().toUpperCase(Locale.ROOT), mcu);
			}
			NodeList boardNodes = doc.getElementsByTagName("board"); //$NON-NLS-1$
			for (int i = 0; i < boardNodes.getLength(); i++) {
				Element e = (Element) boardNodes.item(i);
				// All MCUs are read before any board, so a board's MCU can be found wherever it
				// appears in the file.
				Mcu mcu = getMcu(e.getAttribute("mcu")); //$NON-NLS-1$
				DebugInterface dbgIF = DebugInterface.fromXmlKey(e.getAttribute("interface")); //$NON-NLS-1$
				DebugDevice dbgDEV = DebugDevice.fromXmlKey(e.getAttribute("device")); //$NON-NLS-1$
				// One invalid board fails the whole load.
				if (mcu == null || dbgIF == null || dbgDEV == null) {
					throw new IllegalStateException("Invalid board " + e.getAttribute("name") + " in " + TARGETS_FILE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				Board board = new Board(e.getAttribute("name"), mcu, dbgIF, dbgDEV); //$NON-NLS-1$
				boards.put(board.getName().toUpperCase(Locale.ROOT), board);
			}
		}
		catch (IllegalStateException e) {
			// Rethrown as is, so that its message is not wrapped by the catch below.
			throw e;
		}
		catch (Exception e) {
			throw new IllegalStateException("Cannot read " + TARGETS_FILE, e); //$NON-NLS-1$
		}
	}

	/**
	 * A failed load throws and leaves instance null, so the next call tries again.
	 */
	public static synchronized MCUIdeResources getInstance() {
		if (instance == null) {
			instance = new MCUIdeResources();
		}
		return instance;
	}

	/**
	 * @return the MCU of that name, and null for null, an empty or an unknown name
	 */
	public Mcu getMcu(final String name) {
		// Surrounding spaces are ignored.
		return name == null ? null : mcus.get(name.trim().toUpperCase(Locale.ROOT));
	}

	/**
	 * @return the board of that name, and null for null, an empty or an unknown name
	 */
	public Board getBoard(final String name) {
		return name == null ? null : boards.get(name.trim().toUpperCase(Locale.ROOT));
	}

	/**
	 * @return the boards built around that MCU, in the order of the data file (empty for none)
	 */
	public List<Board> getBoards(final Mcu mcu) {
		List<Board> list = new ArrayList<Board>();
		for (Board board : boards.values()) {
			// Identity comparison is enough, because each Mcu is built once and held in the map.
			if (board.getMcu() == mcu) {
				list.add(board);
			}
		}
		return list;
	}

}
