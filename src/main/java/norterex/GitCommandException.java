package norterex;

/** A Git command could not be run or failed. */
public final class GitCommandException extends Exception {
	public GitCommandException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
