package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.Nullable;

/**
 * An opened Git repository (JGit).
 */
public final class GitRepository implements RepositoryModel, RepositoryInfo {
	private final Repository repository;

	private GitRepository(final Repository repository) {
		this.repository = repository;
	}

	public static GitRepository open(final File directory) throws IOException {
		final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(directory.getAbsoluteFile());
		if (builder.getGitDir() == null) {
			throw new IOException("No Git repository at " + directory);
		}
		return new GitRepository(builder.build());
	}

	public Repository getRepository() {
		return repository;
	}

	public File getRoot() {
		return repository.getWorkTree();
	}

	public File getGitDir() {
		return repository.getDirectory();
	}

	/**
	 * The repository's own config file alone, without the global one; null when it cannot be read.
	 */
	@Nullable
	public Config getLocalConfig() {
		final FileBasedConfig config = new FileBasedConfig(new File(getGitDir(), "config"), FS.DETECTED);
		try {
			config.load();
			return config;
		} catch (IOException | ConfigInvalidException e) {
			return null;
		}
	}
}
