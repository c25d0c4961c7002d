package norterex;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * A commit, by its id.
 */
public final class CommitDetails {
	private static final Pattern MERGE_REF = Pattern.compile("refs/pull-requests/(\\d{1,18})/merge");
	@Nullable
	private final String commitId;

	public CommitDetails(@Nullable final String commitId) {
		this.commitId = commitId;
	}

	/** @return the pull request whose fetched merge commit ({@code refs/pull-requests/<id>/merge}) it is, or null */
	@Nullable
	public static PullRequestDetails toPullRequestDetails(final RepositoryInfo repository, @Nullable final CommitDetails commit) {
		if (commit != null && commit.commitId != null) {
			for (final Map.Entry<String, String> ref : repository.getRefs("refs/pull-requests/").entrySet()) {
				final Matcher name = MERGE_REF.matcher(ref.getKey());
				if (name.matches() && ref.getValue().equals(commit.commitId)) {
					return new PullRequestDetails(Long.parseLong(name.group(1)));
				}
			}
		}
		return null;
	}
}
