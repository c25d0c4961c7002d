package norterex;

import org.jetbrains.annotations.Nullable;

/** A password; an empty stored entry makes it asked for when needed (kept in memory). */
public final class Credential {
	@Nullable
	final String stored;
	@Nullable
	private String value;

	public Credential(@Nullable final String stored) {
		this.stored = value = stored;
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

	public boolean resolve(final PasswordPrompts prompts) {
		if (!hasValue()) {
			value = prompts.askPassword();
		}
		return hasValue();
	}
}
