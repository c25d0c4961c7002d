/*
 * Opens an existing repository just long enough to take its Config object, then reads single keys
 * from that object. open must succeed before get is used.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's config over the user's and the system's. */
public final class GitConfigReader {
	private final Config config;

	private GitConfigReader(final Config config) {
		this.config = config;
	}

	@NotNull
	public static GitConfigReader open(@NotNull final File root, @Nullable final File gitDir) throws GitConfigException {
		// setMustExist makes the build fail when no repository is there. The repository is closed
		// on leaving the block, while the Config object is kept for reads.
		try (Repository repository = new FileRepositoryBuilder().setWorkTree(root).setGitDir(gitDir).setMustExist(true).build()) {
			return new GitConfigReader(repository.getConfig());
		} catch (IOException | IllegalArgumentException e) {
			// I/O errors and IllegalArgumentException both become a GitConfigException that names
			// the root.
			throw new GitConfigException("Cannot read the Git config of " + root + ": " + e.getMessage(), e);
		}
	}

	@Nullable
	public String get(@NotNull final GitConfigKey key) {
		// Reads the key without a subsection; the result is null when the key is unset.
		return config.getString(key.section, null, key.name);
	}
}
