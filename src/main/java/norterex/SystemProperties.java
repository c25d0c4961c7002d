/*
 * Holds static state: init sets the app name and loads the resource defaults, and later lookups
 * check system properties before those defaults.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings given as system properties; a resource {@code <app>.properties} may hold defaults. */
public final class SystemProperties {
	private static final Properties defaults = new Properties();
	private static String appName = "norterex";

	public static void init(final String name) {
		appName = name;
		// A missing resource leaves the defaults empty; a failure to read it is fatal.
		try (InputStream in = SystemProperties.class.getResourceAsStream("/" + name + ".properties")) {
			if (in != null) {
				defaults.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getString(final String key, final String defaultValue) {
		return System.getProperty(key, defaults.getProperty(key, defaultValue));
	}

	public static int getInt(final String key, final int min, final int max, final int defaultValue) {
		try {
			// Clamps the value to min..max: with min 1 and max 10, 25 gives 10. Unparsable text
			// gives the default, which is not clamped.
			return Math.max(min, Math.min(max, Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim())));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Unlike getString, this ignores the resource defaults; any text other than true, in any case,
	 * gives false.
	 */
	public static boolean getBoolean(final String key, final boolean defaultValue) {
		final String value = System.getProperty(key);
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	public static boolean getDefaultBoolean(final String key, final boolean defaultValue) {
		final String value = defaults.getProperty(key);
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	public static File getSettingsDirectory() {
		// The settings.dir property or its resource default overrides the home-directory path,
		// which uses the current app name.
		return new File(getString("settings.dir", System.getProperty("user.home") + File.separator + "." + appName));
	}
}
