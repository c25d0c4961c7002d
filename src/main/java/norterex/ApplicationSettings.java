package norterex;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The application's settings: one plain properties file in the settings directory, saved on every
 * change.
 */
public final class ApplicationSettings implements SettingsStore, GlobalSettings, SettingsEvents {
	private static ApplicationSettings instance;
	private final File directory;
	private final File file;
	private final Properties values = new Properties();
	private final Map<String, List<Runnable>> listeners = new HashMap<>();

	private ApplicationSettings(final File directory) throws IOException {
		this.directory = directory;
		this.file = new File(directory, "settings.properties");
		if (file.isFile()) {
			try (Reader in = new FileReader(file)) {
				values.load(in);
			}
		}
	}

	public static synchronized ApplicationSettings init(final File directory) throws IOException {
		instance = new ApplicationSettings(directory);
		return instance;
	}

	public static synchronized ApplicationSettings getInstance() {
		return Checks.notNull(instance);
	}

	public File getDirectory() {
		return directory;
	}

	public synchronized String getString(final String key, final String defaultValue) {
		return values.getProperty(key, defaultValue);
	}

	public synchronized void setString(final String key, final String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		save();
	}

	public int getInt(final String key, final int defaultValue) {
		try {
			return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setInt(final String key, final int value) {
		setString(key, String.valueOf(value));
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
	}

	public void setBoolean(final String key, final boolean value) {
		setString(key, String.valueOf(value));
	}

	public synchronized Set<String> keys() {
		return values.stringPropertyNames();
	}

	private void save() {
		directory.mkdirs();
		try (Writer out = new FileWriter(file)) {
			values.store(out, null);
		} catch (IOException e) {
			LoggerFactory.getLogger("norterex.settings").warn("Cannot save " + file, e);
		}
	}

	@Override
	public synchronized void addListener(final String key, final Runnable listener) {
		listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
	}

	@Override
	public void fire(final String key) {
		final List<Runnable> toCall;
		synchronized (this) {
			toCall = new ArrayList<>(listeners.getOrDefault(key, List.of()));
		}
		toCall.forEach(Runnable::run);
	}
}
