/*
 * Adds the repository's JGit remote configurations to the head-id snapshot.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.transport.RemoteConfig;

public interface RepositoryModel extends RepositorySnapshot {
	List<RemoteConfig> getRemotes();
}
