/*
 * Keeps every setting in one settings.properties file. The file is loaded once in the constructor
 * and rewritten in full by each setter. init creates the single instance that getInstance returns.
 * Typed getters parse the stored text and fall back to the default when the key is absent.
 * Listeners are registered per key and run by fire; the setters do not call fire. Hosting configs
 * are stored as numbered key groups such as key.0.*, key.1.*, and read back until the first
 * missing index.
 */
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

/** One plain properties file in the settings directory, saved on every change. */
public final class ApplicationSettings implements SettingsStore, GlobalSettings, SettingsEvents {
	private static ApplicationSettings instance;
	private final File directory;
	private final File file;
	private final Properties values = new Properties();
	private final Map<String, List<Runnable>> listeners = new HashMap<>();

	private ApplicationSettings(final File directory) throws IOException {
		this.directory = directory;
		this.file = new File(directory, "settings.properties");
		// With no file yet the properties start empty, so every getter returns its default until
		// something is set.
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
		// Relies on init having run first.
		return Checks.notNull(instance);
	}

	public File getDirectory() {
		return directory;
	}

	public synchronized String getString(final String key, final String defaultValue) {
		return values.getProperty(key, defaultValue);
	}

	public synchronized void setString(final String key, final String value) {
		// Null removes the key, so the getters fall back to their defaults again;
		// CrashReportOptions clears the saved details this way.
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
			// Text that is not an integer, for example "abc", gives the default instead of an
			// exception.
			return defaultValue;
		}
	}

	public void setInt(final String key, final int value) {
		setString(key, String.valueOf(value));
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		// Boolean.parseBoolean is true only for "true" in any case. Any other stored text, such as
		// "yes", reads as false even when the default is true.
		return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
	}

	public void setBoolean(final String key, final boolean value) {
		setString(key, String.valueOf(value));
	}

	public boolean isCommercialWarningSuppressed() {
		// Read from the managed properties of the settings directory, not from
		// settings.properties; trim lets " true " count as true.
		return Boolean.parseBoolean(Environment.loadManagedProperties(directory).getProperty("commercialWarning.suppress", "false").trim());
	}

	private void save() {
		// mkdirs lets the first save create the settings directory.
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
			// The list is copied under the lock and run outside it. A listener can then call
			// addListener or other synchronized methods without a ConcurrentModificationException
			// or holding the lock.
			toCall = new ArrayList<>(listeners.getOrDefault(key, List.of()));
		}
		toCall.forEach(Runnable::run);
	}

	// SettingsStore / GlobalSettings
	@Override
	public synchronized <T extends HostingConfig> List<T> getConfigs(final String key, final Class<T> type) {
		final List<T> configs = new ArrayList<>();
		// Counting stops at the first index with no keys: with key.0.* and key.2.* present, only
		// index 0 is read.
		for (int i = 0; hasKeysStartingWith(key + "." + i + "."); i++) {
			try {
				// Each config type needs a public constructor taking GlobalSettings; without one,
				// the reflective call fails and an IllegalStateException is thrown.
				final T config = type.getConstructor(GlobalSettings.class).newInstance(this);
				config.readSettings(new SettingsReader(values, key + "." + i + "."));
				configs.add(config);
			} catch (SettingsException e) {
				LoggerFactory.getLogger("norterex.settings").warn("Skipping " + key + "." + i + ": " + e.getMessage());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return configs;
	}

	/** Replaces the configs under the key, numbered from 0. */
	public synchronized void setConfigs(final String key, final List<? extends HostingConfig> configs) {
		// Removes every key that starts with key plus a dot, including numbered groups beyond the
		// new list's size, before writing indexes 0 to size minus 1.
		values.stringPropertyNames().stream().filter(k -> k.startsWith(key + ".")).forEach(values::remove);
		for (int i = 0; i < configs.size(); i++) {
			configs.get(i).writeSettings(new SettingsWriter(values, key + "." + i + "."));
		}
		save();
	}

	private boolean hasKeysStartingWith(final String prefix) {
		return values.stringPropertyNames().stream().anyMatch(k -> k.startsWith(prefix));
	}

	@Override
	public ConnectionTimeouts getConnectionOptions() {
		return new ConnectionTimeouts(getInt("connection.connectTimeout", 10000), getInt("connection.readTimeout", 30000));
	}

	@Override
	public ProxySettings getHttpSettings() {
		return new ProxySettings(this);
	}

	@Override
	public ProxyCredentials getAuthenticationSettings() {
		return new ProxyCredentials(this);
	}

	@Override
	public String getClientInfo() {
		return Product.getName() + "/" + Product.getVersion();
	}
	// end SettingsStore / GlobalSettings
}
