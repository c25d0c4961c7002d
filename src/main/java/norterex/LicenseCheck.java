/*
 * Compares a repository's Git user email with the installed license and, on a mismatch, schedules
 * one of three dialogs: a community registration hint, a commercial activation prompt that can
 * send a license request, or a commercial-usage notice for non-commercial licenses. All three
 * paths share lastWarningTime, which limits warnings to one per hour across them. They also share
 * dialogShowing, which stops a second dialog from opening while one is up. Dialogs are built
 * inside Gui.asyncExec, and each dialog's close handler clears the flag. Activation server
 * addresses come from system properties read in the static initializer.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseCheck {
	static final Logger log;
	/**
	 * Before this date, commercial licenses are not checked against the Git email unless
	 * forceActivation is set.
	 */
	private static final Date commercialCutoffDate;
	private static final String activationServer;
	private static final String activationRequestUrl;
	private static final String activationUrl;
	/**
	 * Read from a system property; when true, checkCommercialLicense ignores the cutoff date.
	 */
	private static final boolean forceActivation;
	/**
	 * Static, so it is shared by all instances, and only disableLicenseCheck sets it; checkLicense
	 * picks one of two paths by it.
	 */
	private static boolean licenseCheckDisabled;
	// warnings are shown at most once per hour
	private static volatile long lastWarningTime;
	/**
	 * Set and tested inside asyncExec blocks, and cleared by each dialog's close handler. While it
	 * is true, a due dialog is skipped, even though lastWarningTime has already been updated for
	 * it.
	 */
	private static volatile boolean dialogShowing;
	private final LicenseManager license;
	private final LicenseSource licenseSource;
	private final ProxySettings proxySettings;
	private final ProxyCredentials proxyCredentials;
	private final ProgressListener progressListener;
	
	static String getActivationUrl() {
		return activationUrl;
	}
	
	static String getActivationRequestUrl() {
		return activationRequestUrl;
	}
	
	static String getActivationServer() {
		return activationServer;
	}
	
	public static void disableLicenseCheck() {
		licenseCheckDisabled = true;
	}
	
	/**
	 * Each given parameter is URL-encoded, and a Chinese locale adds a cn/ path segment. Example:
	 * name "dev" and no email gives the base path followed by ?name=dev. With both values they are
	 * joined by &, and with neither no ? is added.
	 */
	public static String buildRegistrationUrl(@Nullable final String nameToLoad, @Nullable final String emailToLoad) {
		final StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("https://www.vendor.example/");
		if (LocaleUtil.isChinese()) {
			urlBuilder.append("cn/");
		}
		urlBuilder.append("norterex/register-non-commercial/");
		if (nameToLoad != null || emailToLoad != null) {
			urlBuilder.append("?");
		}
		if (nameToLoad != null) {
			urlBuilder.append("name=");
			urlBuilder.append(StringUtil.urlEncode(nameToLoad));
		}
		if (emailToLoad != null) {
			if (nameToLoad != null) {
				urlBuilder.append("&");
			}
			urlBuilder.append("email=");
			urlBuilder.append(StringUtil.urlEncode(emailToLoad));
		}
		return urlBuilder.toString();
	}
	
	public LicenseCheck(@NotNull final LicenseManager license, @NotNull final LicenseSource licenseSource, @NotNull final ProxySettings proxySettings, @NotNull final ProxyCredentials proxyCredentials,
			@NotNull final ProgressListener progressListener) {
		this.license = license;
		this.licenseSource = licenseSource;
		this.proxySettings = proxySettings;
		this.proxyCredentials = proxyCredentials;
		this.progressListener = progressListener;
	}
	
	/**
	 * When checks are enabled, only the commercial-usage notice is tried. When disabled, the
	 * commercial check runs first. Only if it returns true does the community check run, and the
	 * commercial-usage notice follows only if that check returns false.
	 */
	public void checkLicense(final GitRepository repository) {
		final AppWindow mainWindow = Gui.getInstance().getMainWindow();
		if (!LicenseCheck.licenseCheckDisabled) {
			warnCommercialUsage(repository, this.license, this.licenseSource, mainWindow);
		} else if (checkCommercialLicense(repository, this.license, this.proxySettings, this.proxyCredentials, this.progressListener, mainWindow)) {
			if (!checkCommunityLicense(repository, this.license, mainWindow)) {
				warnCommercialUsage(repository, this.license, this.licenseSource, mainWindow);
			}
		}
	}
	
	/**
	 * Returns true only for a community license whose repository has a local user.email that is
	 * not among the licensed emails; the dialog is scheduled only if the last warning is over an
	 * hour old. Returns false for other license types, for a missing local config or email, and
	 * for a matching email.
	 */
	private static boolean checkCommunityLicense(@NotNull final GitRepository repository, @NotNull final LicenseManager license, @NotNull final AppWindow mainWindow) {
		final LicenseInfo licenseInfo = license.getLicenseInfo();
		if (!licenseInfo.isCommunity()) {
			return false;
		}
		final List emails = licenseInfo.getEmails();
		final Config localConfig = repository.getLocalConfig();
		if (localConfig == null) {
			return false;
		}
		// A null result, for example when user.email is not set, ends the check with false.
		final String email = StringUtil.normalize(localConfig.getString("user", null, "email"));
		if (email == null || emails.contains(email)) {
			return false;
		}
		final long now = System.currentTimeMillis();
		// Example: after a warning at time t, a check at t plus 30 minutes returns true without a
		// dialog; a new dialog is possible only after t plus 3600000 ms. The initial value 0 lets
		// the first check through.
		if (now <= LicenseCheck.lastWarningTime + 3600000L) {
			return true;
		}
		LicenseCheck.lastWarningTime = now;
		LicenseCheck.log.info("Detected mismatch between community license and Git email address.");
		Gui.asyncExec(() -> {
			if (dialogShowing) {
				return;
			}
			LicenseCheck.dialogShowing = true;
			// Read on the UI thread and put, together with the email, into the registration link.
			final String nameToLoad = localConfig.getString("user", null, "name");
			final StringBuilder message = new StringBuilder();
			message.append("Please request a license for your Git email address at [");
			message.append(buildRegistrationUrl(nameToLoad, email));
			message.append(" www.vendor.example].");
			final TimedDialog dialog = new TimedDialog(67616, AppMessageDialog.ICON_WARNING, "Community License", 30000, "The licensed email does not fit your Git email address.", message.toString(),
					"Continue", mainWindow);
			dialog.configure(new DialogOptions(), new DialogPosition());
			// Closing the dialog, whatever its result, clears the flag so that later warnings can
			// appear.
			dialog.open((OptionHandler) closedWithResult -> LicenseCheck.dialogShowing = false);
		});
		return true;
	}
	
	/**
	 * Works like checkCommunityLicense, but for commercial licenses and only from the cutoff date
	 * on, unless forced. It also accepts emails already listed in the signed activation file next
	 * to the license file. For a new email it builds a request for the stored emails plus the new
	 * one and offers it in an ActivationDialog. It returns true then, or when throttled.
	 */
	private static boolean checkCommercialLicense(@NotNull final GitRepository repository, @NotNull final LicenseManager license, @NotNull final ProxySettings proxySettings,
			@NotNull final ProxyCredentials proxyCredentials, @NotNull final ProgressListener progressListener, @NotNull final AppWindow mainWindow) {
		final LicenseInfo licenseInfo = license.getLicenseInfo();
		if (!licenseInfo.isCommercial()) {
			return false;
		}
		if (!LicenseCheck.forceActivation && new Date().before(LicenseCheck.commercialCutoffDate)) {
			return false;
		}
		final List emails = licenseInfo.getEmails();
		final Config localConfig = repository.getLocalConfig();
		if (localConfig == null) {
			return false;
		}
		final String email = StringUtil.normalize(localConfig.getString("user", null, "email"));
		if (email == null || emails.contains(email)) {
			return false;
		}
		final long now = System.currentTimeMillis();
		if (now <= LicenseCheck.lastWarningTime + 3600000L) {
			return true;
		}
		// The license bytes are sent as registration data; without them false is returned before
		// the hourly throttle is started.
		final byte[] registrationData = license.getLicenseBytes(true);
		if (registrationData == null) {
			LicenseCheck.log.warn("Activation problem: missing license bytes");
			return false;
		}
		// This is the same file that LicenseFileCallback writes the server's answer to and that
		// loadActivatedEmails reads.
		final File activationFile = new File(license.getLicenseFile() + ".activation");
		final List activatedEmails = loadActivatedEmails(activationFile);
		if (activatedEmails.contains(email)) {
			return false;
		}
		LicenseCheck.lastWarningTime = now;
		LicenseCheck.log.info("Detected mismatch between commercial license and Git email address.");
		// Stored emails are sent again together with the new one; two stored emails plus the
		// current one give a request with three entries.
		final List emailsToActivate = new ArrayList<>(activatedEmails);
		emailsToActivate.add(email);
		// The task is only built here; it runs when the user presses Activate in the dialog.
		final LicenseRequestTask task = new LicenseRequestTask(emailsToActivate, registrationData, new LicenseFileCallback(activationFile, mainWindow), proxySettings,
				proxyCredentials, mainWindow);
		Gui.asyncExec(() -> {
			if (dialogShowing) {
				return;
			}
			LicenseCheck.dialogShowing = true;
			final ActivationDialog dialog = new ActivationDialog(email, LicenseCheck.activationUrl, task, progressListener, 10000, mainWindow);
			dialog.open((OptionHandler) result -> LicenseCheck.dialogShowing = false);
		});
		return true;
	}
	
	/**
	 * Schedules a notice only when all of these hold: a non-commercial license is in use,
	 * licenseSource supplies no license, the warning is not suppressed in a managed environment,
	 * the hourly throttle allows it, and LicenseManager judges the repository's user.email to be
	 * commercial.
	 */
	private static void warnCommercialUsage(@NotNull final GitRepository repository, @NotNull final LicenseManager license, final LicenseSource licenseSource, @NotNull final AppWindow mainWindow) {
		final long now = System.currentTimeMillis();
		if (!license.getLicenseInfo().isNonCommercial()) {
			return;
		}
		if (licenseSource.getLicense() != null) {
			return;
		}
		if (Environment.isManaged() && ApplicationSettings.getInstance().isCommercialWarningSuppressed()) {
			return;
		}
		if (now <= LicenseCheck.lastWarningTime + 3600000L) {
			return;
		}
		String actualEmail = null;
		try {
			// Looks up user.email through GitConfigReader opened on the repository root and git
			// directory, not through the local config the other checks use.
			actualEmail = GitConfigReader.open(repository.getRoot(), repository.getGitDir()).get(GitConfigKey.USER_EMAIL);
		} catch (final GitConfigException ex) {
			// the email stays unknown, so no warning is shown
		}
		if (actualEmail == null) {
			return;
		}
		if (!LicenseManager.isCommercialEmail(actualEmail)) {
			return;
		}
		// The throttle starts only once a notice is actually due.
		LicenseCheck.lastWarningTime = now;
		LicenseCheck.log.info("Detected commercial email '" + actualEmail + "' for '" + repository.getRoot() + "'");
		Gui.asyncExec(() -> {
			if (dialogShowing) {
				return;
			} else {
				LicenseCheck.dialogShowing = true;
				final StringBuilder message = new StringBuilder();
				message.append(Product.getName());
				message.append(" is only free for non-commercial use.\n\n");
				message.append("Please contact your administrator who might already have a license file for your company.\n\n");
				message.append("Commercial licenses can be purchased at [https://www.vendor.example/norterex/purchase].");
				final NotificationDialog dialog = NotificationDialog.create("Commercial Usage", "You seem to use " + Product.getName() + " in a commercial environment.", message.toString(), true, mainWindow);
				dialog.configure(new DialogOptions(), new DialogPosition());
				dialog.setCountdownSeconds(30);
				dialog.open((OptionHandler) result -> LicenseCheck.dialogShowing = false);
			}
		});
	}
	
	/**
	 * Returns the emails stored in a signed activation file, in key order. It returns an empty
	 * list when the file is absent or when reading fails.
	 */
	private static List loadActivatedEmails(@NotNull final File licenseFile) {
		if (!licenseFile.isFile()) {
			return Collections.emptyList();
		}
		final SignedConfigReader reader = new SignedConfigReader(KeyDecoder.decode(
				"6Zu-9ToM2-h<Du<-yayXW-k0I3w-6S5iw-ukNHq-HoDCr-Ju4p3-8RW5o-a1Wd5-PrZU4-FWRMK-sP0yk-pmfZi-Sl1Dz-SIHji-Iz6rP-6yyM>-0voCg-rOQDU-CNhYH-U5o46-msOOl-Yv<12-5KHHb-Kg59D-lJenv-qGXym-UykIW-u68yF-YxJ24-lRPAC->66A>-PlGwu-D14Bb-WLORb-a75PX-DqUHL-SsHke-rs4kH-UG3X1-lvjnJ->douH-wpcvI-sVvcu-wr7kd-0VhR6-i19tN-xrTpU-T92N<-Vy5L5-xnOMv-60uW7-QomVY-E6rZE-RXdkG-fq<cj-R7crl-Zu97>-iSAT<-84ap6-rua>e-QYIlL-4KOTS-VPCRf-Hr<dr-70Ovx-o0blO-y7oQX-qC9om-kA2lW-0I8Eq-ylgr2-0bAym-TTOSJ-7FmtK-XRno8-kxF7m-2nYR8-ZpyY6-XYXaC-tHegX-6tIJE-li9fS-vT6qW-gEYav-K78W8-yc0WN-Yw<R5-CWSku-Gyk>I-bC2Gt-Ua2I3-5K6R2-pXSHN-QauZq-Zfi1K-r1mW5-Wmqu8-KUXls-NVOjC-Bo0m4-V8WiD-vR8xR-RkyeM-sNNsm-euY7v-VsMl2-gXu76-IexNw-bfN9e-r9nC4-de4DI-IGN8h-8Puw9-uQ<rR-Bwaoq-4YGlf-4L<nr-8DmUx-yJ5ae-rgnf8-Oh7uY-bGZYH-Dmz<A-W5BPS-NmFgJ-0ryY2-LlmS>-TrB2h-66sdp-e85qi-YJ7IA-OPtuy-KXpQH-tPpwV"),
				KeyDecoder.decode(
						"3v-be2eh-rFRGG-5VyKv-RQKfw-fPUls-nNklT-T1m79-i8HyG-xHodT-2745Q-PDtLM-d<Vt9-BonRR-><pOe-YTYlb-YXe39-eSQu1-NBUcQ-z0897-JoNQ0-HCR6R-y5YqS-lR2FJ-3k7qw-FRoVO-TZqYY-GORca-6Qy1S-FHaPp-vFBGX-6GzB7-h>DhO-xB0Rs-anbvJ-uQfic-UgWgC-WtmDF-slwtm-31>4Y-7qRTk-X26Pj-8GnLW-v<oy<-3rdt7-M>Asj-QOYI4-Bz4n<-nhp<u-Hf4aZ-CXIst-7sFnI-oA42H-8R9Qj-xAqBs-jX8VC-QLO2U-8taRq-16d>c-v8Vbz-rLjww-ipBOq-ss6EV-mHDNP-PRWj8-nczZC-zY0vP-vW7<U-TxszR"),
				true);
		try {
			final List activatedEmails = new ArrayList();
			final SignedConfig configuration = reader.read(new FileInputStream(licenseFile));
			// activated emails are stored under the keys git1, git2, ...
			for (int i = 1; i < Integer.MAX_VALUE - 1; ++i) {
				final String value = configuration.getValue("git" + i);
				if (value == null) {
					break;
				}
				activatedEmails.add(value);
			}
			return activatedEmails;
		} catch (final SignedConfigException | FileNotFoundException e) {
			LicenseCheck.log.warn(e.getMessage(), (Throwable) e);
			return Collections.emptyList();
		}
	}
	
	static {
		commercialCutoffDate = DateUtil.createDate(2019, 3, 31);
		log = LoggerFactory.getLogger("norterex.project.ui");
		// The server base can be overridden by the activation.server system property. The request
		// and activation URLs are built from it, so both change together.
		activationServer = SystemProperties.getString("activation.server", "https://www.vendor.example");
		activationRequestUrl = LicenseCheck.activationServer + "/api/requestActivation/norterex";
		activationUrl = LicenseCheck.activationServer + "/norterex/activate";
		forceActivation = SystemProperties.getBoolean("debug.cmode.forceActivation", false);
	}
}
