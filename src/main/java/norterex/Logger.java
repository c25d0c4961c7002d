/*
 * Formats a log line as level, logger name and message, adds the throwable's stack trace on the
 * following lines when one is given, and passes the line to LoggerFactory.write.
 */
package norterex;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {
	private final String name;

	Logger(final String name) {
		this.name = name;
	}

	public void debug(final String message, final Throwable t) {
		log("DEBUG", message, t);
	}

	public void info(final String message) {
		log("INFO", message, null);
	}

	public void warn(final String message) {
		log("WARN", message, null);
	}

	public void warn(final String message, final Throwable t) {
		log("WARN", message, t);
	}

	public void error(final Throwable t) {
		// The message is the throwable's toString, or "null" for a null throwable.
		error(String.valueOf(t), t);
	}

	public void error(final String message, final Throwable t) {
		log("ERROR", message, t);
	}

	private void log(final String level, final String message, final Throwable t) {
		final StringBuilder line = new StringBuilder(level).append(' ').append(name).append(": ").append(message);
		if (t != null) {
			final StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			// Trimming drops the line break that ends the stack trace, so write adds the only one.
			line.append(System.lineSeparator()).append(trace.toString().trim());
		}
		LoggerFactory.write(line.toString());
	}
}
