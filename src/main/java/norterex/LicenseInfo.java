package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a licence allows: its kind, whether it is the unregistered trial, and the Git emails it
 * names.
 */
public final class LicenseInfo {
	enum Kind {
		NON_COMMERCIAL, COMMUNITY, COMMERCIAL
	}

	private final Kind kind;
	private final boolean trial;
	private final boolean registered;
	private final List<String> emails;

	LicenseInfo(@NotNull final Kind kind, final boolean trial, final boolean registered, @NotNull final List<String> emails) {
		this.kind = kind;
		this.trial = trial;
		this.registered = registered;
		this.emails = emails;
	}

	public boolean isNonCommercial() {
		return kind == Kind.NON_COMMERCIAL;
	}

	public boolean isCommunity() {
		return kind == Kind.COMMUNITY;
	}

	public boolean isCommercial() {
		return kind == Kind.COMMERCIAL;
	}

	public boolean isTrial() {
		return trial;
	}

	public boolean isRegistered() {
		return registered;
	}

	/**
	 * The normalized emails the licence is for.
	 */
	@NotNull
	public List<String> getEmails() {
		return emails;
	}
}
