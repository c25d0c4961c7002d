package norterex;

import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/** The values of a config whose signature has been verified. */
public final class SignedConfig {
	private final Properties values;

	SignedConfig(final Properties values) {
		this.values = values;
	}

	@Nullable
	public String getValue(final String key) {
		return values.getProperty(key);
	}
}
