package norterex;

import java.util.Properties;

/**
 * Writes the settings under one prefix; a null value removes the entry.
 */
public final class SettingsWriter {
	private final Properties values;
	private final String prefix;

	SettingsWriter(final Properties values, final String prefix) {
		this.values = values;
		this.prefix = prefix;
	}

	public void putString(final String name, final String value) {
		if (value == null) {
			values.remove(prefix + name);
		} else {
			values.setProperty(prefix + name, value);
		}
	}

	public void putBoolean(final String name, final boolean value) {
		putString(name, String.valueOf(value));
	}
}
