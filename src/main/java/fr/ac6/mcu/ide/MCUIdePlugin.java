package fr.ac6.mcu.ide;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Locations and images shared by the IDE's plug-ins.
 */
public class MCUIdePlugin {

	/**
	 * Built with File.separator so that the path fits the platform.
	 */
	private static final String ROAMING_FOLDER = ".ac6" + File.separator + "mcu"; //$NON-NLS-1$ //$NON-NLS-2$

	private MCUIdePlugin() {
	}

	/**
	 * The user's folder where the plug-ins install the tool resources (OpenOCD scripts, template,
	 * reference traces). The user.home property is read at each call.
	 *
	 * @return &lt;user.home&gt;/.ac6/mcu
	 */
	public static String getRoamingLocation() {
		return System.getProperty("user.home") + File.separator + ROAMING_FOLDER; //$NON-NLS-1$
	}

	/**
	 * @param path - path of an image on the classpath, relative to its root (e.g. icons/error_icon.png)
	 * @return its descriptor, or the "missing image" descriptor when there is no such image
	 */
	public static ImageDescriptor getImageDescriptor(final String path) {
		// A name without a leading slash would be looked up in this class's package. With the
		// slash it is taken from the classpath root.
		String absolutePath = path.startsWith("/") ? path : "/" + path; //$NON-NLS-1$ //$NON-NLS-2$
		return ImageDescriptor.createFromURL(MCUIdePlugin.class.getResource(absolutePath));
	}

}
