package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A password entry. It is stored when the settings hold an entry for it; an empty entry keeps no
 * value, so the password is asked for when it is needed and kept in memory only.
 */
public final class Credential {
	@Nullable
	final String stored;
	@Nullable
	private String value;

	public Credential(@Nullable final String stored) {
		this.stored = stored;
		this.value = stored;
	}

	public boolean isStored() {
		return stored != null;
	}

	public boolean hasValue() {
		return value != null && !value.isEmpty();
	}

	@Nullable
	public String getValue() {
		return value;
	}

	/** Asks the prompts for a value when there is none; false if there is still none. */
	public boolean resolve(final PasswordPrompts prompts) {
		if (!hasValue()) {
			value = prompts.askPassword();
		}
		return hasValue();
	}
}
