/*
 * Holds a licence's type string, its trial and registered flags and its email list. The three type
 * tests compare the type with exact lowercase strings, so any other type makes all three false.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A licence: type (non-commercial, community, commercial), trial, registered, normalized emails. */
public final class LicenseInfo {
	private final String type;
	private final boolean trial;
	private final boolean registered;
	private final List<String> emails;

	/**
	 * The email list is kept as given, not copied, so callers share it with this object.
	 */
	LicenseInfo(@NotNull final String type, final boolean trial, final boolean registered, @NotNull final List<String> emails) {
		this.type = type;
		this.trial = trial;
		this.registered = registered;
		this.emails = emails;
	}

	public boolean isNonCommercial() {
		return type.equals("non-commercial");
	}

	public boolean isCommunity() {
		return type.equals("community");
	}

	public boolean isCommercial() {
		return type.equals("commercial");
	}

	public boolean isTrial() {
		return trial;
	}

	public boolean isRegistered() {
		return registered;
	}

	@NotNull
	public List<String> getEmails() {
		return emails;
	}
}
