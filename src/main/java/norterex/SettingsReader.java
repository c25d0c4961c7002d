package norterex;

import java.util.Properties;

/**
 * Reads the settings under one prefix (for example {@code stash.0.}).
 */
public final class SettingsReader {
	private final Properties values;
	private final String prefix;

	SettingsReader(final Properties values, final String prefix) {
		this.values = values;
		this.prefix = prefix;
	}

	public String getString(final String name, final String defaultValue) {
		return values.getProperty(prefix + name, defaultValue);
	}

	public boolean getBoolean(final String name, final boolean defaultValue) throws SettingsException {
		final String value = getString(name, String.valueOf(defaultValue));
		if (!value.equals("true") && !value.equals("false")) {
			throw new SettingsException("Not a boolean: " + prefix + name + "=" + value);
		}
		return Boolean.parseBoolean(value);
	}
}
