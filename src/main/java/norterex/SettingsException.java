package norterex;

/**
 * A stored setting cannot be read.
 */
public final class SettingsException extends Exception {
	public SettingsException(final String message) {
		super(message);
	}
}
