/*
 * Base for a hosting configuration stored as settings and tagged with its key under "type", with
 * subclasses adding their own values and credentials. readSettings rejects settings tagged with
 * another type, and the static helpers store a credential as its stored string or as null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingConfig {
	protected HostingConfig(@NotNull final GlobalSettings global) {
		// The settings are only checked here, not kept.
		Checks.notNull(global);
	}

	@NotNull
	public abstract String getKey();

	public abstract boolean isConfigured();

	public abstract Credential getPassword();

	public void writeSettings(@NotNull final SettingsWriter writer) {
		writer.putString("type", getKey());
	}

	public void readSettings(@NotNull final SettingsReader reader) throws SettingsException {
		// A missing "type" defaults to this config's own key, so untagged settings are accepted.
		final String type = reader.getString("type", getKey());
		if (!type.equals(getKey())) {
			throw new SettingsException("Not a " + getKey() + " configuration: " + type);
		}
	}

	/** An empty credential (nothing stored) for null. */
	@NotNull
	protected static Credential updateCredential(@Nullable final Credential credential) {
		return credential != null ? credential : new Credential(null);
	}

	protected static void writeCredential(final SettingsWriter writer, final String name, @Nullable final Credential credential) {
		// A null credential writes null, and readCredential reads that back as null.
		writer.putString(name, credential != null ? credential.stored : null);
	}

	@Nullable
	protected static Credential readCredential(final SettingsReader reader, final String name) {
		final String stored = reader.getString(name, null);
		// An absent entry gives null, which updateCredential can turn into an empty credential.
		return stored != null ? new Credential(stored) : null;
	}
}
