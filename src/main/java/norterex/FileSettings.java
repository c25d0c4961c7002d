/*
 * Stores files in the settings as path strings. Writing null stores null, and reading gives null
 * when there is neither a stored path nor a default.
 */
package norterex;

import java.io.File;

public final class FileSettings {
	public static File readFile(final SettingsReader reader, final String name, final File defaultFile) {
		final String path = reader.getString(name, defaultFile != null ? defaultFile.getPath() : null);
		return path != null ? new File(path) : null;
	}

	public static void writeFile(final SettingsWriter writer, final String name, final File file) {
		writer.putString(name, file != null ? file.getPath() : null);
	}
}
