/*
 * Checked exception for a config that is unsigned, fails verification or cannot be read.
 */
package norterex;

public class SignedConfigException extends Exception {
	public SignedConfigException(final String message) {
		super(message);
	}
}
