package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The values of a config whose signature has been verified.
 */
public final class SignedConfig {
	private final Map<String, String> values;

	SignedConfig(final Map<String, String> values) {
		this.values = values;
	}

	@Nullable
	public String getValue(final String key) {
		return values.get(key);
	}
}
