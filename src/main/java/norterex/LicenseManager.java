/*
 * Reads the licence file from the settings directory, parses it with SignedConfigReader, and turns
 * its "type" and numbered "email" values into a LicenseInfo. A failure to read or parse gives
 * null, which getLicenseInfo replaces with the trial fallback. It also classifies an email as
 * commercial by its domain, and a setting can mark use as commercial.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The signed licence file "license" ("type", "email1", ...); no key is built in, so none verifies. */
public final class LicenseManager implements LicenseSource {
	private static final Logger log = LoggerFactory.getLogger("norterex.license");
	private static final byte[] NO_KEY = new byte[0];
	/**
	 * The fallback licence: non-commercial, trial, unregistered and with no emails.
	 */
	private static final LicenseInfo TRIAL = new LicenseInfo("non-commercial", true, false, List.of());
	/**
	 * Domains of public mail services; an address at one of these does not count as commercial.
	 */
	private static final Set<String> FREE_MAIL_DOMAINS = Set.of("gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com", "gmx.de", "web.de", "qq.com",
			"163.com", "users.noreply.github.com");
	private final ApplicationSettings settings;

	public LicenseManager(@NotNull final ApplicationSettings settings) {
		this.settings = settings;
	}

	public static boolean isCommercial(@NotNull final LicenseManager manager, @NotNull final LicenseInfo info) {
		// True for a commercial licence, or when the "license.commercialUse" setting is on,
		// whatever the licence type.
		return info.isCommercial() || manager.settings.getBoolean("license.commercialUse", false);
	}

	public static boolean isCommercialEmail(@NotNull final String email) {
		final String normalized = StringUtil.normalize(email);
		final int at = normalized == null ? -1 : normalized.lastIndexOf('@');
		return at > 0 && at < normalized.length() - 1 && !FREE_MAIL_DOMAINS.contains(normalized.substring(at + 1));
	}

	@NotNull
	public File getLicenseFile() {
		return new File(settings.getDirectory(), "license");
	}

	@Nullable
	public byte[] getLicenseBytes(final boolean logErrors) {
		final File file = getLicenseFile();
		try {
			// A missing path or a directory gives null without logging; only an I/O failure while
			// reading is logged, and only when logErrors is set.
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			if (logErrors) {
				log.warn(e.getMessage(), e);
			}
			return null;
		}
	}

	@Override
	@Nullable
	public LicenseInfo getLicense() {
		final byte[] bytes = getLicenseBytes(true);
		if (bytes == null) {
			return null;
		}
		// A SignedConfigException is logged with the file path and gives null, just like a missing
		// file.
		try {
			final SignedConfig config = new SignedConfigReader(NO_KEY, NO_KEY, false).read(new ByteArrayInputStream(bytes));
			final List<String> emails = new ArrayList<>();
			// Emails are read as email1, email2 and so on until the first missing index, so a gap
			// ends the list: with email1 and email3 only email1 is kept.
			for (int i = 1; config.getValue("email" + i) != null; i++) {
				emails.add(StringUtil.normalize(config.getValue("email" + i)));
			}
			// String.valueOf turns a missing type into the text "null", which matches none of the
			// type tests; a licence read from the file is always registered and never a trial.
			return new LicenseInfo(String.valueOf(config.getValue("type")), false, true, emails);
		} catch (SignedConfigException e) {
			log.warn("Invalid license file " + getLicenseFile() + ": " + e.getMessage());
			return null;
		}
	}

	/** The installed licence, else the unregistered non-commercial trial. */
	@NotNull
	public LicenseInfo getLicenseInfo() {
		final LicenseInfo license = getLicense();
		return license != null ? license : TRIAL;
	}
}
