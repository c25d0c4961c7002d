/*
 * Writes prefixed values into Properties; putBoolean stores the text true or false through
 * putString, so it never removes a key.
 */
package norterex;

import java.util.Properties;

/** A null value removes the entry. */
public record SettingsWriter(Properties values, String prefix) {
	public void putString(final String name, final String value) {
		if (value == null) {
			values.remove(prefix + name);
		} else {
			values.setProperty(prefix + name, value);
		}
	}

	public void putBoolean(final String name, final boolean value) {
		putString(name, "" + value);
	}
}
