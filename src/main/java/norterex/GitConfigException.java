/*
 * Thrown when a repository's Git config cannot be read.
 */
package norterex;

public class GitConfigException extends Exception {
	public GitConfigException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
