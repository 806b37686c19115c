// Stand-in for the host (Eclipse IDE / CDT), see README: what the host's extension registry gives, read from every plugin.xml of the classpath.
package org.eclipse.debug.internal.core;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PluginXml {

	private static Map<String, List<Map<String, String>>> points;

	/** The elements of all extensions of an extension point, each as its attribute map. */
	public static synchronized List<Map<String, String>> elements(String extensionPoint) {
		if (points == null) points = read();
		return points.getOrDefault(extensionPoint, List.of());
	}

	/** A new instance of the class named by an attribute of an element. */
	public static Object create(Map<String, String> element, String attribute) throws CoreException {
		String className = element.get(attribute);
		try {
			// Unlike the platform's createExecutableExtension, this loads the class by name from
			// the classpath, without regard to its contributing plug-in, and never passes
			// initialization data to it.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.debug.core", "Cannot create " + className, cause));
		}
	}

	private static Map<String, List<Map<String, String>>> read() {
		Map<String, List<Map<String, String>>> result = new HashMap<>();
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Enumeration<URL> urls = PluginXml.class.getClassLoader().getResources("plugin.xml");
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					NodeList extensions = builder.parse(in).getElementsByTagName("extension");
					for (int i = 0; i < extensions.getLength(); i++) {
						Element extension = (Element) extensions.item(i);
						List<Map<String, String>> list = result.computeIfAbsent(extension.getAttribute("point"), k -> new ArrayList<>());
						// Only direct child elements are kept, each as a flat attribute map;
						// nested elements, which the platform's registry gives as children, are
						// dropped.
						for (Node n = extension.getFirstChild(); n != null; n = n.getNextSibling()) {
							if (!(n instanceof Element)) continue;
							Map<String, String> attributes = new HashMap<>();
							NamedNodeMap map = n.getAttributes();
							for (int j = 0; j < map.getLength(); j++) attributes.put(map.item(j).getNodeName(), map.item(j).getNodeValue());
							list.add(attributes);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("plugin.xml cannot be read", e);
		}
		return result;
	}
}
