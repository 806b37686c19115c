// Stand-in for the host (Eclipse IDE / CDT), see README: parses lines of GDB's MI output: result records and stream records (C strings decoded).
package org.eclipse.cdt.dsf.mi.service.command.output;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class MIParser {

	/** A line "<token>^<class>[,results]", or null. */
	public MIResultRecord parseMIResultRecord(String line) {
		int i = digits(line);
		int caret = line.indexOf('^', i);
		if (caret != i) return null;
		int comma = line.indexOf(',', caret);
		String resultClass = comma < 0 ? line.substring(caret + 1) : line.substring(caret + 1, comma);
		int msg = line.indexOf(",msg=\"", caret);
		return new MIResultRecord(i == 0 ? -1 : Integer.parseInt(line.substring(0, i)), resultClass.trim(),
				msg < 0 ? null : cString(line, msg + 5));
	}

	/** A stream line (~ console, @ target, & log), or null for any other record. */
	public MIOOBRecord parseMIOOBRecord(String line) {
		// Async records (*, +, =) give null in this stub; CDT's parser returns async output
		// records for them.
		if (line.length() < 2 || line.charAt(1) != '"') return null;
		switch (line.charAt(0)) {
		case '~': return new MIConsoleStreamOutput(cString(line, 1));
		case '@': return new MITargetStreamOutput(cString(line, 1));
		case '&': return new MILogStreamOutput(cString(line, 1));
		default: return null;
		}
	}

	private static int digits(String line) {
		int i = 0;
		while (i < line.length() && Character.isDigit(line.charAt(i))) i++;
		return i;
	}

	/** Decodes the C string starting with the quote at index start; octal escapes are bytes of UTF-8 text. */
	private static String cString(String s, int start) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int i = start + 1; i < s.length() && s.charAt(i) != '"'; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if (c >= '0' && c <= '7') {
					int value = 0;
					for (int n = 0; n < 3 && i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '7'; n++) value = value * 8 + s.charAt(i++) - '0';
					text.write(value);
					i--;
					continue;
				}
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'e' ? 27 : c;
			}
			text.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return text.toString(StandardCharsets.UTF_8);
	}
}
