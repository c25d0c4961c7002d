package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** A managed installation has a "managed.properties" from its administrator beside the settings file. */
public final class Environment {
	public static boolean isManaged() {
		return new File(ApplicationSettings.getInstance().getDirectory(), "managed.properties").isFile();
	}

	static Properties loadManagedProperties(final File settingsDirectory) {
		final Properties properties = new Properties();
		try (InputStream input = new FileInputStream(new File(settingsDirectory, "managed.properties"))) {
			properties.load(input);
		} catch (IOException e) {
			// not managed or unreadable: no values
		}
		return properties;
	}
}
