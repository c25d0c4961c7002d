/*
 * Loads one Git config file with JGit on the detected file system; an unreadable or invalid file
 * throws.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;

public final class GitConfigFiles {
	public static FileBasedConfig open(final File file) throws IOException, ConfigInvalidException {
		final FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
		config.load();
		return config;
	}
}
