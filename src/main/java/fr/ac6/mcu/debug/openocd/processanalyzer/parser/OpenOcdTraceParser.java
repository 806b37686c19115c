/*
 * Matches a piece of OpenOCD output text against reference traces read from an XML file. The
 * constructor parses the file once into the DOM kept in doc. Each analyzeTrace call then walks
 * that DOM again, turning every trace element into an OpenOcdTraceElement with its visibility,
 * severity, comment and key strings. A reference matches when every one of its key strings occurs
 * in the text. The first matching end-user visible reference, in document order, becomes the
 * returned OpenOcdTraceAnalyserStatus, and null means none matched.
 */
package fr.ac6.mcu.debug.openocd.processanalyzer.parser;

import fr.ac6.mcu.debug.MCUDebugResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OpenOcdTraceParser {

	public static String TRACE_NODE = "trace";
	public static String COMMENT_ATTR = "shortComment";
	public static String ISENDUSERVISIBLE_ATTR = "isEndUserVisible";
	public static String SEVERITY_ATTR = "severity";
	public static String KEYSTR_NODE = "keyStrings";
	public static String KEYSTR_ELEMENT = "keyString";

	/**
	 * Maps the severity attribute text to an Eclipse status code; DEBUG has no code of its own and
	 * reports IStatus.INFO.
	 */
	public enum StatusSeverity {

		ERROR("Error", IStatus.ERROR), 
		WARNING("Warning", IStatus.WARNING),
		INFO("Info", IStatus.INFO),
		DEBUG("Debug", IStatus.INFO);

		private final String text;
		private final int code;

		private StatusSeverity(final String text, final int code) {
			this.text = text;
			this.code = code;
		}

		@Override
		public String toString() {
			return text;
		}
		
		/**
		 * Compares case-insensitively, so "warning" and "WARNING" both give WARNING; null or
		 * unknown text such as "fatal" falls back to ERROR.
		 */
		public static StatusSeverity fromString(String text) {
			if (text != null) {
				for (StatusSeverity status : StatusSeverity.values()) {
					if (text.equalsIgnoreCase(status.text)) {
						return status;
					}
				}
			}
			return StatusSeverity.ERROR;
		}
		
		public int getSeverityCode() {
			return code;
		}

	}

	/**
	 * Defaults apply when an attribute is absent or empty: not visible, INFO severity, no comment
	 * and no key strings.
	 */
	private class OpenOcdTraceElement {

		private boolean isEndUserVisible;
		private StatusSeverity severity;
		private List<String> keyStringList;
		private String comment;

		public OpenOcdTraceElement() {
			isEndUserVisible = false;
			severity = StatusSeverity.INFO;
			keyStringList = new ArrayList<String>();
			comment = null;
		}

		public void setEndUserVisible(boolean isVisible) {
			isEndUserVisible = isVisible;
		}

		public void setSeverity(StatusSeverity severity) {
			this.severity = severity;
		}

		public void addKeyString(String keyString) {
			if (keyString != null) {
				keyStringList.add(keyString);
			}
		}
		
		public void setComment(String comment) {
			this.comment = comment;
		}

		public boolean isEndUserVisible() {
			return isEndUserVisible;
		}
		
		public String getComment() {
			return comment;
		}

		public StatusSeverity getSeverity() {
			return severity;
		}

		public List<String> getKeyStringList() {
			return keyStringList;
		}

	}
	
	/**
	 * Result handed back to the caller on a match; getSeverity exposes the Eclipse status code
	 * rather than the enum value.
	 */
	public class OpenOcdTraceAnalyserStatus {
		
		private boolean isEndUserVisible;
		
		private StatusSeverity severity;
		
		private String explicitMessage;

		private OpenOcdTraceAnalyserStatus(boolean isEndUserVisible, StatusSeverity severity, String explicitMessage) {
			this.isEndUserVisible = isEndUserVisible;
			this.severity = severity;
			this.explicitMessage = explicitMessage;
		}
		
		public boolean isEndUserVisible() {
			return isEndUserVisible;
		}
		
		public String getExplicitMessage() {
			return explicitMessage;
		}
		
		public int getSeverity() {
			return severity.getSeverityCode();
		}
		
	}

	private File traceFile;

	private Document doc;

	/**
	 * Configuration, SAX and I/O failures while reading the reference file propagate to the caller
	 * instead of leaving a half-built parser.
	 */
	public OpenOcdTraceParser() throws ParserConfigurationException, SAXException, IOException {
		traceFile = MCUDebugResources.getOpenOcdProcessErrorTrace();
		doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		doc = db.parse(traceFile);
		doc.getDocumentElement().normalize();
	}

	public OpenOcdTraceAnalyserStatus analyzeTrace(String traceTxt) {

		// This guard returns a result that carries no message and is marked not end-user visible.
		if (doc == null) {
			return new OpenOcdTraceAnalyserStatus(false, StatusSeverity.ERROR, null);
		}

		// Get all reference element
		Set<OpenOcdTraceElement> setRefTraceElement = parseReferenceTrace(doc.getDocumentElement());

		// Return the first end-user visible reference trace matching the incoming trace
		for (OpenOcdTraceElement refTraceElement : setRefTraceElement) {
			// Visibility is checked after matching, so a matched reference that is not end-user
			// visible is passed over and later references are still tried.
			if (isTraceMatched(traceTxt, refTraceElement) && refTraceElement.isEndUserVisible()) {
				return new OpenOcdTraceAnalyserStatus(true, refTraceElement.getSeverity(),
						refTraceElement.getComment());
			}
		}

		return null;
	}

	/**
	 * A reference with an empty key list matches any non-null text, and a null text matches
	 * nothing; e.g. keys "Error" and "target" match "Error: target not halted" but not "Error:
	 * timeout".
	 */
	private boolean isTraceMatched(String traceTxt, OpenOcdTraceElement refTraceElement) {

		if (traceTxt == null) {
			return false;
		}

		// All element txt of key list must match with the incoming trace txt
		for (String keyString : refTraceElement.getKeyStringList()) {
			if (!traceTxt.contains(keyString)) {
				return false;
			}
		}

		return true;

	}

	/**
	 * getElementsByTagName returns every trace element at any depth in document order, which the
	 * LinkedHashSet keeps; OpenOcdTraceElement does not override equals, so no two elements are
	 * merged as duplicates.
	 */
	private Set<OpenOcdTraceElement> parseReferenceTrace(Element openOcdTraceReferences) {

		Set<OpenOcdTraceElement> setOpenOcdTraceElement = new LinkedHashSet<OpenOcdTraceElement>();

		// Get all reference element
		NodeList listNodeTraceReference = openOcdTraceReferences.getElementsByTagName(TRACE_NODE);

		for (int i = 0; i < listNodeTraceReference.getLength(); i++) {
			Node nodeTrace = listNodeTraceReference.item(i);
			if (nodeTrace.getNodeType() == Node.ELEMENT_NODE) {

				OpenOcdTraceElement traceElement = new OpenOcdTraceElement();

				// Parse trace element attributes
				Element eTrace = (Element) nodeTrace;
				String isEndUserVisibleAttr = eTrace.getAttribute(ISENDUSERVISIBLE_ATTR);
				// Boolean.valueOf treats only "true", in any case, as true, so "yes" or "1" leave
				// the element hidden.
				if (!isEndUserVisibleAttr.isEmpty()) {
					traceElement.setEndUserVisible(Boolean.valueOf(isEndUserVisibleAttr));
				}

				String severityAttr = eTrace.getAttribute(SEVERITY_ATTR);
				if (!severityAttr.isEmpty()) {
					// An empty severity keeps the INFO default, while a non-empty unknown one
					// becomes ERROR through fromString.
					traceElement.setSeverity(StatusSeverity.fromString(severityAttr));
				}
				
				String commentAttr = eTrace.getAttribute(COMMENT_ATTR);
				if (!commentAttr.isEmpty()) {
					traceElement.setComment(commentAttr);
				}

				// Parse trace element children
				NodeList nodelist = eTrace.getChildNodes();
				for (int j = 0; j < nodelist.getLength(); j++) {

					Node node = nodelist.item(j);

					// Filter elements
					if (node == null || node.getNodeType() != Node.ELEMENT_NODE
							|| !node.getNodeName().equals(KEYSTR_NODE)) {
						continue;
					}

					parseKeyStrings(traceElement, node);

				}

				setOpenOcdTraceElement.add(traceElement);

			}
		}

		return setOpenOcdTraceElement;
	}

	/**
	 * Collects keyString elements at any depth below the keyStrings node and uses their full text
	 * content as is, so whitespace around a key in the XML becomes part of the text that must
	 * occur in the trace.
	 */
	private void parseKeyStrings(OpenOcdTraceElement traceElement, Node nodeKeyStrings) {

		Element eKeyStrings = (Element) nodeKeyStrings;
		NodeList listKeyStrings = eKeyStrings.getElementsByTagName(KEYSTR_ELEMENT);

		// For each key string
		for (int i = 0; i < listKeyStrings.getLength(); i++) {
			Node nodeKeyString = listKeyStrings.item(i);
			traceElement.addKeyString(((Element) nodeKeyString).getTextContent());
		}

	}

}
