package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The REST calls about one repository on Bitbucket Server.
 */
public final class StashRemoteClient {
	private final StashRemote remote;
	private final StashClient client;

	public StashRemoteClient(final StashRemote remote, final StashClient client) {
		this.remote = remote;
		this.client = client;
	}

	/**
	 * Comments on the pull request; with a position, on that line of a file in its diff.
	 */
	public void addComment(@NotNull final String text, @Nullable final CommentPosition position, final long pullRequest) throws ActionFailedException {
		final String anchor = position == null ? "" : ",\"anchor\":{\"path\":" + quote(position.path()) + ",\"line\":" + position.line() + ",\"lineType\":\"CONTEXT\",\"fileType\":\"TO\"}";
		client.post("projects/" + remote.project() + "/repos/" + remote.slug() + "/pull-requests/" + pullRequest + "/comments", "{\"text\":" + quote(text) + anchor + "}");
	}

	private static String quote(final String text) {
		final StringBuilder json = new StringBuilder("\"");
		for (final char c : text.toCharArray()) {
			switch (c) {
				case '"', '\\' -> json.append('\\').append(c);
				case '\n' -> json.append("\\n");
				default -> json.append(c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
		}
		return json.append('"').toString();
	}
}
