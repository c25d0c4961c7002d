/*
 * The HEAD constant builds commit details from the snapshot's current head ID.
 */
package norterex;

public interface CommitDetailsProvider {
	CommitDetailsProvider HEAD = snapshot -> new CommitDetails(snapshot.getHeadId());

	CommitDetails getCommitDetails(RepositorySnapshot snapshot);
}
