/*
 * Reads a JVM fatal error log line by line as UTF-8 and runs a forward-only state machine over its
 * sections. It keeps the header lines that name the error, the section banners, the host and time
 * lines, selected thread-section lines and a reduced java_command line. The states are ordered
 * ints, so a test like state < STATE_HOST both checks the current section and stops a marker from
 * being taken twice or out of order. The reader is not closed, so the caller owns the stream.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

// Reduces a JVM fatal error log to the lines that identify the crash.
public class CrashLogFilter {
   /**
    * nextState runs in declaration order during class initialisation, giving BEGIN=1, HEADER=2 and
    * so on up to PROCESS=8, so reordering these lines changes every comparison below.
    */
   private static final int STATE_BEGIN = nextState();
   private static final int STATE_HEADER = nextState();
   private static final int STATE_BODY = nextState();
   private static final int STATE_SUMMARY = nextState();
   private static final int STATE_HOST = nextState();
   private static final int STATE_TIME = nextState();
   private static final int STATE_THREAD = nextState();
   private static final int STATE_PROCESS = nextState();
   /**
    * It has no initializer, so it is still 0 when the constants above call nextState.
    */
   private static int stateCounter;

   public static String filterCrashLog(InputStream stream) throws IOException {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
      StringBuilder builder = new StringBuilder();
      int state = STATE_BEGIN;
      CrashLogSection section = null;

      for(String line = reader.readLine(); line != null; line = reader.readLine()) {
         // The leading run of # lines stays in HEADER. The first line without # switches to BODY
         // and is itself dropped.
         if (state <= STATE_HEADER) {
            state = STATE_HEADER;
            if (!line.startsWith("#")) {
               state = STATE_BODY;
            } else if (line.equals("# A fatal error has been detected by the Java Runtime Environment:") || line.matches("#  EXCEPTION_ACCESS_VIOLATION (.*) at pc=.*, pid=.*, tid=.*") || line.matches("# JRE version: .*") || line.matches("# Java VM:  .*") || line.equals("# There is insufficient memory for the Java Runtime Environment to continue.") || line.matches("# Native memory allocation \\(mmap\\) failed to map .* bytes for Failed to commit area from .* to .* of length .*\\.") || line.matches("# Native memory allocation \\(malloc\\) failed to allocate .* bytes for .*")) {
               appendLine(line, builder);
            }
         } else if (state < STATE_SUMMARY && line.equals("---------------  S U M M A R Y ------------")) {
            state = STATE_SUMMARY;
            appendLine("", builder);
            appendLine(line, builder);
            appendLine("", builder);
         } else if (state < STATE_HOST && line.matches("Host: .*")) {
            state = STATE_HOST;
            appendLine(line, builder);
         } else if (state < STATE_TIME && line.matches("Time: .*")) {
            state = STATE_TIME;
            appendLine(line, builder);
         } else if (state < STATE_THREAD && line.equals("---------------  T H R E A D  ---------------")) {
            state = STATE_THREAD;
            appendLine("", builder);
            appendLine(line, builder);
            appendLine("", builder);
         } else if (state < STATE_PROCESS && line.equals("---------------  P R O C E S S  ---------------")) {
            state = STATE_PROCESS;
            appendLine("", builder);
            appendLine(line, builder);
            appendLine("", builder);
         } else {
            // Reading stops only inside the process section. Separators in earlier sections are
            // skipped.
            if (line.startsWith("------")) {
               // any further section after the process section ends the output
               if (state >= STATE_PROCESS) {
                  break;
               }
               continue;
            }

            if (state == STATE_BEGIN) {
               continue;
            }

            // Lines in BODY, SUMMARY, HOST and TIME that are not markers reach no branch below and
            // are discarded.
            if (state == STATE_THREAD) {
               if (line.matches("Current thread \\(.*\\)\\: .*")) {
                  section = null;
                  appendLine(line, builder);
                  appendLine("", builder);
               } else if (line.matches("siginfo: .*")) {
                  section = null;
                  appendLine(line, builder);
               } else if (line.matches("")) {
                  if (section != null) {
                     appendLine(line, builder);
                  }

                  section = null;
               } else if (line.matches("Stack: .*")) {
                  section = CrashLogSection.STACK;
                  appendLine(line, builder);
               } else if (line.matches("Native frames: .*")) {
                  section = CrashLogSection.NATIVE;
                  appendLine(line, builder);
               } else if (line.matches("Java frames: .*")) {
                  section = CrashLogSection.JAVA;
                  appendLine(line, builder);
               } else if (line.matches("Current CompileTask:.*")) {
                  section = CrashLogSection.COMPILE_TASK;
                  appendLine(line, builder);
               } else if (section == CrashLogSection.STACK) {
                  if (line.matches("\\[error occurred during error reporting.*")) {
                     appendLine(line, builder);
                  }
               } else if (section == CrashLogSection.NATIVE) {
                  if (line.matches("[CV] [ ]*\\[.*\\].*")) {
                     appendLine(line, builder);
                  }
               } else if (section == CrashLogSection.JAVA) {
                  if (line.matches("[jJv] [ ]*.*")) {
                     appendLine(line, builder);
                  }
               } else if (section == CrashLogSection.COMPILE_TASK && line.matches("C[0-9]: .*")) {
                  appendLine(line, builder);
               }
            } else if (state == STATE_PROCESS && line.startsWith("java_command: ")) {
               // only the kind of launched program is kept, not its arguments
               String command = line.substring("java_command: ".length());
               // The first matching test wins. NorteRex must be at the very start while the others
               // may appear anywhere, so a command that starts with NorteRex and also contains
               // bootloader.jar reports NorteRex.
               if (command.startsWith("NorteRex")) {
                  appendLine("java_command: NorteRex", builder);
               } else if (command.contains("SdSshMain")) {
                  appendLine("java_command: SdSshMain", builder);
               } else if (command.contains("SgAskPasswordMain")) {
                  appendLine("java_command: SgAskPasswordMain", builder);
               } else if (command.contains("bootloader.jar")) {
                  appendLine("java_command: bootloader.jar", builder);
               } else if (command.contains("com.miratra.QBootLoader")) {
                  appendLine("java_command: com.miratra.QBootLoader", builder);
               } else {
                  appendLine("java_command: <unknown>", builder);
               }
            }
         }
      }

      return builder.toString();
   }

   private static int nextState() {
      return ++stateCounter;
   }

   /**
    * Every appended line, including empty ones, ends with one newline, so an empty log yields an
    * empty string.
    */
   private static void appendLine(String line, StringBuilder builder) {
      builder.append(line);
      builder.append("\n");
   }
}
