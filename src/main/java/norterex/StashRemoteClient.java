/*
 * Adds pull-request comments for one remote through its StashClient, building the JSON body by
 * hand.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record StashRemoteClient(StashRemote remote, StashClient client) {
	/** With a position, the comment goes on that line of a file in the diff. */
	public void addComment(@NotNull final String text, @Nullable final CommentPosition position, final long pullRequest) throws ActionFailedException {
		// Without a position the anchor is empty and the body holds only the text; with one it
		// names the path and line.
		final String anchor = position == null ? "" : ",\"anchor\":{\"path\":" + quote(position.path()) + ",\"line\":" + position.line() + ",\"lineType\":\"CONTEXT\",\"fileType\":\"TO\"}";
		client.post("projects/" + remote.project() + "/repos/" + remote.slug() + "/pull-requests/" + pullRequest + "/comments", "{\"text\":" + quote(text) + anchor + "}");
	}

	private static String quote(final String text) {
		final StringBuilder json = new StringBuilder("\"");
		text.chars().forEach(c -> json.append(c == '"' || c == '\\' ? "\\" + (char) c : c == '\n' ? "\\n" : c < ' ' ? String.format("\\u%04x", c) : "" + (char) c));
		return json.append('"').toString();
	}
}
