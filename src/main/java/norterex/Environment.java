package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A managed installation has a "managed.properties" beside the settings file, with values the
 * administrator sets.
 */
public final class Environment {
	private static final String MANAGED_FILE = "managed.properties";

	public static boolean isManaged() {
		return new File(ApplicationSettings.getInstance().getDirectory(), MANAGED_FILE).isFile();
	}

	/**
	 * The managed values in the settings directory; none when the file is missing or unreadable.
	 */
	static Properties loadManagedProperties(final File settingsDirectory) {
		final Properties properties = new Properties();
		try (InputStream input = new FileInputStream(new File(settingsDirectory, MANAGED_FILE))) {
			properties.load(input);
		} catch (IOException e) {
			// not managed, or unreadable: no managed values
		}
		return properties;
	}
}
