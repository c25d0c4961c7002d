/*
 * Creates a new Logger on each call and sends all their output through the one synchronized write,
 * which prefixes the local time.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.LocalDateTime;

/** Every line goes to stderr and, once set, to the log file. */
public final class LoggerFactory {
	private static File logFile;

	public static Logger getLogger(final String name) {
		return new Logger(name);
	}

	public static synchronized void setLogFile(final File file) {
		// Parent directories are created first so that the first append can open the file.
		file.getParentFile().mkdirs();
		logFile = file;
	}

	public static File getLogFile() {
		return logFile;
	}

	/**
	 * Synchronized with setLogFile, so lines from several threads do not interleave and each line
	 * sees the current file.
	 */
	static synchronized void write(final String line) {
		final String stamped = LocalDateTime.now() + " " + line;
		System.err.println(stamped);
		if (logFile != null) {
			// The file is opened in append mode for each line and closed again; an IOException is
			// reported on stderr and not rethrown.
			try (Writer out = new FileWriter(logFile, true)) {
				out.write(stamped + System.lineSeparator());
			} catch (IOException e) {
				System.err.println("Cannot write " + logFile + ": " + e);
			}
		}
	}
}
