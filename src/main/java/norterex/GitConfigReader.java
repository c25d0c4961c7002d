package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's effective Git config: its own config over the user's and the system's.
 */
public final class GitConfigReader {
	private final Config config;

	private GitConfigReader(final Config config) {
		this.config = config;
	}

	/**
	 * Without a Git directory, ".git" in the root is used.
	 */
	@NotNull
	public static GitConfigReader open(@NotNull final File root, @Nullable final File gitDir) throws GitConfigException {
		final File dir = gitDir != null ? gitDir : new File(root, ".git");
		try {
			final FileBasedConfig config = new FileBasedConfig(SystemReader.getInstance().getUserConfig(), new File(dir, "config"), FS.DETECTED);
			config.load();
			return new GitConfigReader(config);
		} catch (IOException | ConfigInvalidException e) {
			throw new GitConfigException("Cannot read the Git config of " + root + ": " + e.getMessage(), e);
		}
	}

	@Nullable
	public String get(@NotNull final GitConfigKey key) {
		return config.getString(key.section, null, key.name);
	}
}
