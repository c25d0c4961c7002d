/*
 * Reads a file as UTF-8 text. It returns an empty string for null, for a path that is not a
 * regular file, or after a read error.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtil {
	/** "" when there is no readable file. */
	@NotNull
	public static String readText(@Nullable final File file) {
		try {
			return file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			// The error is logged and not rethrown, so callers cannot tell a failed read from an
			// empty file.
			LoggerFactory.getLogger("norterex.files").warn("Cannot read " + file, e);
			return "";
		}
	}
}
