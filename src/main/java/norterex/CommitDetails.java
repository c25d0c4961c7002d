/*
 * Holds a commit ID and finds the pull request whose merge ref points at that commit.
 */
package norterex;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public record CommitDetails(@Nullable String commitId) {
	/**
	 * Allows at most 18 digits, so the pull request number always fits in a long.
	 */
	private static final Pattern MERGE_REF = Pattern.compile("refs/pull-requests/(\\d{1,18})/merge");

	/** The pull request whose fetched merge commit it is. */
	@Nullable
	public static PullRequestDetails toPullRequestDetails(final RepositoryInfo repository, @Nullable final CommitDetails commit) {
		for (final Map.Entry<String, String> ref : repository.getRefs("refs/pull-requests/").entrySet()) {
			final Matcher name = MERGE_REF.matcher(ref.getKey());
			// A null commit or a non-merge ref never matches; if several refs match, the map's
			// iteration order decides which is returned.
			if (commit != null && name.matches() && ref.getValue().equals(commit.commitId)) {
				return new PullRequestDetails(Long.parseLong(name.group(1)));
			}
		}
		return null;
	}
}
