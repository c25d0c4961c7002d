/*
 * Feeds CrashLogFilter.filterCrashLog a fatal-error log with CRLF line ends and compares the
 * result with an LF text. The expected text drops the Problematic frame line, the Command Line
 * line with its -D option and the interpreted j frame, and moves some blank lines before section
 * headers. It ends with a bare java_command line and no SYSTEM header.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CrashLogFilterTest {
	@Test
	void keepsIdentifyingLinesAndStopsAfterProcessSection() throws Exception {
		// Text blocks lose their common indent and end with a newline, so each line starts at its
		// first non-blank character.
		final String log = """
				# A fatal error has been detected by the Java Runtime Environment:
				# Problematic frame:
				#  EXCEPTION_ACCESS_VIOLATION (0xc0000005) at pc=0x1, pid=42, tid=43

				---------------  S U M M A R Y ------------

				Command Line: -Dsecret=1 NorteRex /home/me/repo
				Host: 8 cores
				---------------  T H R E A D  ---------------

				Current thread (0x01): JavaThread "main"

				Native frames: (J=compiled Java code)
				C  [libswt.so+0x1234]
				j  org.eclipse.swt.OS.Call()I+0

				Java frames: (J=compiled Java code)
				J 12 c2 norterex.Gui.run()V

				---------------  P R O C E S S  ---------------

				java_command: NorteRex /home/me/repo
				---------------  S Y S T E M  ---------------
				java_command: NorteRex
				""";
		final String expected = """
				# A fatal error has been detected by the Java Runtime Environment:
				#  EXCEPTION_ACCESS_VIOLATION (0xc0000005) at pc=0x1, pid=42, tid=43

				---------------  S U M M A R Y ------------

				Host: 8 cores

				---------------  T H R E A D  ---------------

				Current thread (0x01): JavaThread "main"

				Native frames: (J=compiled Java code)
				C  [libswt.so+0x1234]

				Java frames: (J=compiled Java code)
				J 12 c2 norterex.Gui.run()V


				---------------  P R O C E S S  ---------------

				java_command: NorteRex
				""";
		// Each \n becomes \r\n in the input, while the expected text uses plain \n, so the filter
		// must read CRLF and write LF.
		assertEquals(expected, CrashLogFilter.filterCrashLog(new ByteArrayInputStream(log.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8))));
	}
}
