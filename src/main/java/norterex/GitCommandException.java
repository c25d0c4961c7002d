/*
 * Thrown when a Git command cannot start, times out or fails.
 */
package norterex;

public final class GitCommandException extends Exception {
	public GitCommandException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
