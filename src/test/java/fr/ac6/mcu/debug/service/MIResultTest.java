/*
 * Checks the rules by which MIGDBContinue, MIGDBReset and MIGDBUserCommand judge a GDB MI reply.
 * out() builds each reply from a parsed result record and parsed stream records, with "~" for
 * console, "@" for target and "&" for log text.
 */
package fr.ac6.mcu.debug.service;

import static org.junit.jupiter.api.Assertions.*;

import fr.ac6.mcu.debug.service.command.output.*;
import java.util.stream.Stream;
import org.eclipse.cdt.dsf.mi.service.command.output.*;
import org.junit.jupiter.api.Test;

class MIResultTest {
	static MIParser p = new MIParser();

	static MIOutput out(String result, String... streams) {
		return new MIOutput(p.parseMIResultRecord(result), Stream.of(streams).map(p::parseMIOOBRecord).toArray(MIOOBRecord[]::new));
	}

	@Test // continue: console text starting with "Continuing"; reset: ^done and the halt in the target stream; user command: "error" in the console text
	void rules() {
		assertTrue(new MIGDBContinue(out("1^running", "~\"Continuing.\\n\"")).isContinueOK());
		// Only a reply whose console text begins with "Continuing" passes: an earlier "x" console
		// record fails it, and the same words in the target stream fail it too.
		assertFalse(new MIGDBContinue(out("1^running", "~\"x\"", "~\"Continuing.\\n\"")).isContinueOK());
		assertFalse(new MIGDBContinue(out("1^running", "@\"Continuing.\\n\"")).isContinueOK());
		String halted = "@\"target halted due to debug-request, current mode: Thread\\n\"";
		assertTrue(new MIGDBReset(out("1^done", "~\"x\"", halted)).isResetOK());
		// A reset needs both ^done and the halt line in the target stream: ^error fails it even
		// when the halt line is there, and the halt line in the console stream fails it as well.
		assertFalse(new MIGDBReset(out("1^error,msg=\"x\"", halted)).isResetOK());
		assertFalse(new MIGDBReset(out("1^done", "~\"target halted due to debug-request\\n\"")).isResetOK());
		assertFalse(new MIGDBUserCommand(out("1^done", "~\"no error\\n\"")).isOK());
		assertTrue(new MIGDBUserCommand(out("1^error,msg=\"error\"", "~\"Error\\n\"", "@\"error\"", "&\"error\"")).isOK());
	}
}
