package norterex;

public final class PullRequestDetails {
	private final long pullRequest;

	PullRequestDetails(final long pullRequest) {
		this.pullRequest = pullRequest;
	}

	public long getPullRequest() {
		return pullRequest;
	}
}
