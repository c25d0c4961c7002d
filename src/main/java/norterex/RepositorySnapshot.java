/*
 * Gives the id of the repository head, which may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface RepositorySnapshot {
	@Nullable
	String getHeadId();
}
