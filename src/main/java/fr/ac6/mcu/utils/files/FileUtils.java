package fr.ac6.mcu.utils.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * File helpers: copy, delete, merge of folders.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Copies a file into a folder under a given name, replacing a file of that name.
	 *
	 * @return the copy
	 */
	public static File copyFileInto(final File file, final String name, final File folder) throws IOException {
		File copy = new File(folder, name);
		Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copy;
	}

	/**
	 * Deletes a file, or a folder with all its content.
	 *
	 * @throws IOException when the path does not exist or something cannot be deleted
	 */
	public static void delete(final Path path) throws IOException {
		// NOFOLLOW_LINKS makes a link to a folder go down the else branch, so only the link is
		// deleted and never the folder it points to.
		if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
			List<Path> paths;
			try (Stream<Path> walk = Files.walk(path)) {
				// Reverse order puts every path after everything under it, so a folder is emptied
				// before it is deleted. The list is collected first so the walk stream is closed
				// before anything is deleted.
				paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
			}
			for (Path p : paths) {
				Files.delete(p);
			}
		}
		else {
			Files.delete(path);
		}
	}

	/**
	 * Merges a file or folder into a folder: "from" ends up as &lt;to&gt;/&lt;name of from&gt;,
	 * folders being created as needed and the files already there that "from" lacks being kept.
	 *
	 * @param from - the file or folder to merge
	 * @param to - the folder to merge it into
	 * @param overwrite - whether a file already in "to" is replaced by the one of "from"; when
	 *            false, the files already there (possibly changed by the user) are left as they are
	 * @param recursive - whether the sub-folders of "from" are merged too; when false, only the
	 *            files directly in "from" are
	 */
	public static void merge(final File from, final File to, final boolean overwrite, final boolean recursive) throws IOException {
		File target = new File(to, from.getName());
		if (from.isDirectory()) {
			// An existing folder is reused; a false result from mkdirs is an error only when the
			// folder still does not exist.
			if (!target.isDirectory() && !target.mkdirs()) {
				throw new IOException("Cannot create folder " + target); //$NON-NLS-1$
			}
			File[] children = from.listFiles();
			// listFiles gives null when the folder cannot be read.
			if (children == null) {
				throw new IOException("Cannot list folder " + from); //$NON-NLS-1$
			}
			for (File child : children) {
				// When not recursive, sub-folders are skipped entirely and are not even created in
				// the target.
				if (recursive || !child.isDirectory()) {
					merge(child, target, overwrite, recursive);
				}
			}
		}
		else if (from.isFile()) {
			if (overwrite || !target.exists()) {
				Files.copy(from.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		else {
			// Reached for a path that is neither a file nor a folder, such as one that does not
			// exist.
			throw new IOException("No such file or folder " + from); //$NON-NLS-1$
		}
	}

}
