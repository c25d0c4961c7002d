/*
 * Wraps a JGit Repository found by searching from a directory. It serves the repository's root,
 * Git directory, configs, remotes, HEAD ID and refs. Read failures do not throw: getLocalConfig
 * and getHeadId return null, getRemotes returns an empty list, and getRefs returns what it
 * collected. Every failure except in getLocalConfig is also logged.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.RemoteConfig;
import org.jetbrains.annotations.Nullable;

/**
 * An opened Git repository (JGit).
 */
public final class GitRepository implements RepositoryModel, RepositoryInfo, ActionEnvironment, ActionSelection, ActionModel, ActionOptions {
	private final Repository repository;

	private GitRepository(final Repository repository) {
		this.repository = repository;
	}

	public static GitRepository open(final File directory) throws IOException {
		// findGitDir also searches parent directories, so a subdirectory of a working tree opens
		// the enclosing repository.
		final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(directory.getAbsoluteFile());
		// When no repository is found the Git directory stays unset, and this is reported as an
		// IOException.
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

	/** The repository's own config file without the global one; null when unreadable. */
	@Nullable
	public Config getLocalConfig() {
		try {
			// Reads only the repository's own config file, so user and system values are absent,
			// unlike getConfig.
			return GitConfigFiles.open(new File(getGitDir(), "config"));
		} catch (IOException | ConfigInvalidException e) {
			return null;
		}
	}

	// RepositoryModel / RepositoryInfo (Bitbucket Server)
	@Override
	public List<RemoteConfig> getRemotes() {
		try {
			// Uses the repository's full config, so remotes defined outside the repository's own
			// file are included.
			return RemoteConfig.getAllRemoteConfigs(repository.getConfig());
		} catch (URISyntaxException e) {
			LoggerFactory.getLogger("norterex.git").warn("Cannot read the remotes", e);
			return List.of();
		}
	}

	@Nullable
	@Override
	public String getHeadId() {
		try {
			final ObjectId head = repository.resolve(Constants.HEAD);
			// null when HEAD does not resolve, such as in a repository without commits.
			return head != null ? head.name() : null;
		} catch (IOException e) {
			LoggerFactory.getLogger("norterex.git").warn("Cannot resolve HEAD", e);
			return null;
		}
	}

	@Override
	public Map<String, String> getRefs(final String prefix) {
		final Map<String, String> refs = new HashMap<>();
		try {
			for (final Ref ref : repository.getRefDatabase().getRefsByPrefix(prefix)) {
				// Refs without an object ID are left out.
				if (ref.getObjectId() != null) {
					// Maps the full ref name to its hex object ID, which CommitDetails compares
					// with a commit ID.
					refs.put(ref.getName(), ref.getObjectId().name());
				}
			}
		} catch (IOException e) {
			LoggerFactory.getLogger("norterex.git").warn("Cannot read the refs", e);
		}
		// After a read error this may be only part of the refs, or empty.
		return refs;
	}
	// end RepositoryModel / RepositoryInfo
}
