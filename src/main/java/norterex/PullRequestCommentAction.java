/*
 * Posts a text comment to the pull request behind the selected commit, using the client that the
 * base class sets up. The target repository, optional position, text and commit source are fixed
 * at construction, and the pull request is only looked up when addComment runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestCommentAction extends BitbucketServerAction {
    private final RepositoryInfo mRepository;
    /**
     * May be null, as the constructor allows; it is passed to the client unchanged.
     */
    private final CommentPosition mPosition;
    private final String mText;
    private final CommitDetailsProvider mSource;

    public PullRequestCommentAction(@NotNull RepositoryInfo repository, @Nullable CommentPosition position,
            @NotNull String text, CommitDetailsProvider source, SettingsStore store) {
        super(store);
        mRepository = repository;
        mPosition = position;
        mText = text;
        mSource = source;
    }

    @Override
    protected void addComment(@NotNull RepositorySnapshot snapshot, @NotNull StashRemoteClient client,
            @NotNull ActionEnvironment environment, @NotNull ActionSelection selection, @NotNull ActionCallback callback,
            @NotNull ActionOptions options, @NotNull ActionModel model, @NotNull ActionMonitor monitor,
            @NotNull DialogContext dialogContext) throws ActionFailedException {

        PullRequestDetails details = CommitDetails.toPullRequestDetails(mRepository,
                mSource.getCommitDetails(snapshot));
        // A null result means the selected commit's details do not belong to a pull request, so
        // nothing is sent to the server.
        if (details == null) {
            throw new ActionFailedException("Can't add comment to plain commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
        }

        client.addComment(mText, mPosition, details.getPullRequest());
    }
}
