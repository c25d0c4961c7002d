package norterex;

/**
 * Gives the commit an action works on.
 */
public interface CommitDetailsProvider {
	CommitDetailsProvider HEAD = snapshot -> new CommitDetails(snapshot.getHeadId());

	CommitDetails getCommitDetails(RepositorySnapshot snapshot);
}
