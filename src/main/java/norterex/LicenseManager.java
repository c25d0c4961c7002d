package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The licence file "license" in the settings directory, a signed config ("type", "email1", ...).
 * No licence key is built in (GAPS.md, "Hidden strings"), so no file verifies and the user runs
 * the unregistered non-commercial trial.
 */
public final class LicenseManager implements LicenseSource {
	private static final Logger log = LoggerFactory.getLogger("norterex.license");
	private static final byte[] NO_KEY = new byte[0];
	private static final LicenseInfo TRIAL = new LicenseInfo(LicenseInfo.Kind.NON_COMMERCIAL, true, false, List.of());
	// well-known free mail providers; any other domain counts as a company's
	private static final Set<String> FREE_MAIL_DOMAINS = Set.of("gmail.com", "googlemail.com", "yahoo.com", "hotmail.com", "outlook.com", "live.com", "msn.com",
			"icloud.com", "me.com", "aol.com", "gmx.de", "gmx.net", "web.de", "mail.com", "proton.me", "protonmail.com", "yandex.ru", "mail.ru", "qq.com", "163.com",
			"126.com", "users.noreply.github.com");
	private final ApplicationSettings settings;

	public LicenseManager(@NotNull final ApplicationSettings settings) {
		this.settings = settings;
	}

	/**
	 * True for a commercial licence or when the user has said the use is commercial.
	 */
	public static boolean isCommercial(@NotNull final LicenseManager manager, @NotNull final LicenseInfo info) {
		return info.isCommercial() || manager.settings.getBoolean("license.commercialUse", false);
	}

	/**
	 * True for an address whose domain is not a known free mail provider.
	 */
	public static boolean isCommercialEmail(@NotNull final String email) {
		final String normalized = StringUtil.normalize(email);
		final int at = normalized == null ? -1 : normalized.lastIndexOf('@');
		return at > 0 && at < normalized.length() - 1 && !FREE_MAIL_DOMAINS.contains(normalized.substring(at + 1));
	}

	@NotNull
	public File getLicenseFile() {
		return new File(settings.getDirectory(), "license");
	}

	/**
	 * The licence file's bytes, or null when there is none or it cannot be read.
	 */
	@Nullable
	public byte[] getLicenseBytes(final boolean logErrors) {
		final File file = getLicenseFile();
		if (!file.isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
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
		try {
			final SignedConfig config = new SignedConfigReader(NO_KEY, NO_KEY, false).read(new ByteArrayInputStream(bytes));
			final List<String> emails = new ArrayList<>();
			for (int i = 1; config.getValue("email" + i) != null; i++) {
				emails.add(StringUtil.normalize(config.getValue("email" + i)));
			}
			final String kind = String.valueOf(config.getValue("type")).toUpperCase(Locale.ROOT).replace('-', '_');
			return new LicenseInfo(LicenseInfo.Kind.valueOf(kind), false, true, emails);
		} catch (SignedConfigException | IllegalArgumentException e) {
			log.warn("Invalid license file " + getLicenseFile() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * The installed licence, else the unregistered non-commercial trial.
	 */
	@NotNull
	public LicenseInfo getLicenseInfo() {
		final LicenseInfo license = getLicense();
		return license != null ? license : TRIAL;
	}
}
