package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CrashLogFilterTest {
	@Test
	void keepsIdentifyingLinesAndStopsAfterProcessSection() throws Exception {
		final String log = """
				#
				# A fatal error has been detected by the Java Runtime Environment:
				#
				#  EXCEPTION_ACCESS_VIOLATION (0xc0000005) at pc=0x00007ff1, pid=42, tid=43
				#
				# JRE version: OpenJDK Runtime Environment (25.0) (build 25)
				# Java VM:  OpenJDK 64-Bit Server VM (25, mixed mode)
				# Problematic frame:
				# C  [swt.dll+0x1234]
				#

				---------------  S U M M A R Y ------------

				Command Line: -Dsecret=1 NorteRex C:\\Users\\me\\repo

				Host: 8 cores, 16G
				Time: Thu Dec 17 19:00:00 2026 UTC elapsed time: 12 seconds

				---------------  T H R E A D  ---------------

				Current thread (0x01): JavaThread "main" [_thread_in_native, id=43]

				Stack: [0x7f00,0x7f80],  sp=0x7f10,  free space=8k
				0x7f10: stack garbage
				Native frames: (J=compiled Java code, j=interpreted, Vv=VM code, C=native code)
				C  [swt.dll+0x1234]
				V  [jvm.dll+0x99]
				j  org.eclipse.swt.internal.win32.OS.DispatchMessage()I+0

				Java frames: (J=compiled Java code, j=interpreted, Vv=VM code)
				j  org.eclipse.swt.internal.win32.OS.DispatchMessage()I+0
				J 12 c2 norterex.Gui.run()V (10 bytes) @ 0x7f

				siginfo: EXCEPTION_ACCESS_VIOLATION (0xc0000005), reading address 0x0

				Registers:
				RAX=0x0

				---------------  P R O C E S S  ---------------

				Heap address: 0x1
				java_command: NorteRex C:\\Users\\me\\repo
				Heap:

				---------------  S Y S T E M  ---------------

				OS: Windows 11
				java_command: NorteRex
				""";
		final String expected = """
				# A fatal error has been detected by the Java Runtime Environment:
				#  EXCEPTION_ACCESS_VIOLATION (0xc0000005) at pc=0x00007ff1, pid=42, tid=43
				# JRE version: OpenJDK Runtime Environment (25.0) (build 25)
				# Java VM:  OpenJDK 64-Bit Server VM (25, mixed mode)

				---------------  S U M M A R Y ------------

				Host: 8 cores, 16G
				Time: Thu Dec 17 19:00:00 2026 UTC elapsed time: 12 seconds

				---------------  T H R E A D  ---------------

				Current thread (0x01): JavaThread "main" [_thread_in_native, id=43]

				Stack: [0x7f00,0x7f80],  sp=0x7f10,  free space=8k
				Native frames: (J=compiled Java code, j=interpreted, Vv=VM code, C=native code)
				C  [swt.dll+0x1234]
				V  [jvm.dll+0x99]

				Java frames: (J=compiled Java code, j=interpreted, Vv=VM code)
				j  org.eclipse.swt.internal.win32.OS.DispatchMessage()I+0
				J 12 c2 norterex.Gui.run()V (10 bytes) @ 0x7f

				siginfo: EXCEPTION_ACCESS_VIOLATION (0xc0000005), reading address 0x0

				---------------  P R O C E S S  ---------------

				java_command: NorteRex
				""";
		assertEquals(expected, CrashLogFilter.filterCrashLog(new ByteArrayInputStream(log.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8))));
	}
}
