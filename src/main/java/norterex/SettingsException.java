/*
 * Checked exception for unusable settings values, such as bad URLs or booleans.
 */
package norterex;

public final class SettingsException extends Exception {
	public SettingsException(final String message) {
		super(message);
	}
}
