package norterex;

import org.jetbrains.annotations.Nullable;

public interface RepositorySnapshot {
	/**
	 * @return the id of the commit HEAD points at, or null when there is none
	 */
	@Nullable
	String getHeadId();
}
