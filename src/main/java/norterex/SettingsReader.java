/*
 * Reads values from Properties, prefixing each name. getBoolean accepts only the exact texts true
 * and false: "TRUE" or " true" throws SettingsException, while a missing key gives the default.
 */
package norterex;

import java.util.Properties;

public record SettingsReader(Properties values, String prefix) {
	public String getString(final String name, final String defaultValue) {
		return values.getProperty(prefix + name, defaultValue);
	}

	public boolean getBoolean(final String name, final boolean defaultValue) throws SettingsException {
		final String value = getString(name, "" + defaultValue);
		if (!value.equals("true") && !value.equals("false")) {
			throw new SettingsException("Not a boolean: " + prefix + name + "=" + value);
		}
		return Boolean.parseBoolean(value);
	}
}
