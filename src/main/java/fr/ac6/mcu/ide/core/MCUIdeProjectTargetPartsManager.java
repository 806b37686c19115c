package fr.ac6.mcu.ide.core;

import fr.ac6.mcu.ide.MCUIdeResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The board of a project for one use, recorded per build configuration in the project's
 * .settings/fr.ac6.mcu.ide.prefs file (key board.&lt;usage&gt;.&lt;build configuration id&gt;).
 */
public class MCUIdeProjectTargetPartsManager {

	public enum BoardUsageType {
		PRJ_DEBUG
	}

	public static final String BOARD_OPTION_ID = "fr.ac6.managedbuild.option.gnu.cross.board"; //$NON-NLS-1$

	public static final String MCU_OPTION_ID = "fr.ac6.managedbuild.option.gnu.cross.mcu"; //$NON-NLS-1$

	private static final String SETTINGS_FILE = ".settings" + File.separator + "fr.ac6.mcu.ide.prefs"; //$NON-NLS-1$ //$NON-NLS-2$

	private final IProject project;

	private final BoardUsageType usageType;

	public MCUIdeProjectTargetPartsManager(final IProject project, final BoardUsageType usageType) {
		this.project = project;
		this.usageType = usageType;
	}

	/**
	 * @return the board recorded for that build configuration, and null when none is recorded or
	 *         the recorded name is no known board
	 */
	public Board getBoard(final IConfiguration configuration) {
		// Without a project location there is no settings file to read, so no board can be
		// recorded.
		if (configuration == null || getSettingsFile() == null) {
			return null;
		}
		try {
			// A missing settings file reads as empty settings (see readSettings), so an unrecorded
			// key gives a null name here.
			return MCUIdeResources.getInstance().getBoard(readSettings().getProperty(getKey(configuration)));
		}
		catch (IOException e) {
			// An unreadable settings file counts as no board recorded.
			return null;
		}
	}

	/**
	 * Records, for the project's default build configuration, the board named by its build
	 * settings when it is a known board, else the first board of the MCU they name.
	 *
	 * @param shell - parent of the error dialog shown when the board cannot be recorded
	 * @param overwrite - whether a board already recorded is replaced
	 * @return true when a board is recorded for that configuration afterwards
	 */
	public boolean applyBoard(final Shell shell, final boolean overwrite) {
		IManagedBuildInfo buildInfo = project == null ? null : ManagedBuildManager.getBuildInfo(project);
		IConfiguration configuration = buildInfo == null ? null : buildInfo.getDefaultConfiguration();
		if (configuration == null || getSettingsFile() == null) {
			return false;
		}
		// A recorded name that is no known board counts as none here, so it is replaced even when
		// overwrite is false.
		if (!overwrite && getBoard(configuration) != null) {
			return true;
		}
		IToolChain toolchain = configuration.getToolChain();
		if (toolchain == null) {
			return false;
		}
		Board board = MCUIdeResources.getInstance().getBoard(getOptionValue(toolchain, BOARD_OPTION_ID));
		if (board == null) {
			Mcu mcu = MCUIdeResources.getInstance().getMcu(getOptionValue(toolchain, MCU_OPTION_ID));
			List<Board> boards = mcu == null ? null : MCUIdeResources.getInstance().getBoards(mcu);
			if (boards == null || boards.isEmpty()) {
				return false;
			}
			// The fallback follows the order of the MCU's board list.
			board = boards.get(0);
		}
		try {
			// The file is read again just before writing so that the keys of other usages and
			// configurations are stored back unchanged.
			Properties settings = readSettings();
			settings.setProperty(getKey(configuration), board.getName());
			File file = getSettingsFile();
			// The result of mkdirs is not checked; a folder that cannot be created makes the
			// FileOutputStream throw, which leads to the error dialog.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				settings.store(out, null);
			}
			return true;
		}
		catch (IOException e) {
			if (shell != null && !shell.isDisposed()) {
				MessageDialog.openError(shell, "Board setting", //$NON-NLS-1$
						"Cannot record board " + board.getName() + " for project " + project.getName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return false;
		}
	}

	private String getKey(final IConfiguration configuration) {
		// For example, PRJ_DEBUG and configuration id "cfg.1" give "board.prj_debug.cfg.1".
		// Locale.ROOT keeps the key the same under every default locale; under a Turkish locale
		// the "I" would become a dotless i.
		return "board." + usageType.name().toLowerCase(Locale.ROOT) + "." + configuration.getId(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String getOptionValue(final IToolChain toolchain, final String optionId) {
		IOption option = toolchain.getOptionBySuperClassId(optionId);
		// Gives null both when the toolchain has no such option and when the option has no value.
		return option == null || option.getValue() == null ? null : option.getValue().toString();
	}

	private File getSettingsFile() {
		if (project == null || project.getLocation() == null) {
			return null;
		}
		return new File(project.getLocation().toFile(), SETTINGS_FILE);
	}

	private Properties readSettings() throws IOException {
		Properties settings = new Properties();
		File file = getSettingsFile();
		// A settings file that does not exist yet gives empty settings, not an error.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		}
		return settings;
	}

}
