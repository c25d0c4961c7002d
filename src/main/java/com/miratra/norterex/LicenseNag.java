/*
 * Decides whether to nag a user about licensing when ChineseModeDetector reports a match, and
 * shows a repeating timed dialog. create runs detection once and turns ChineseMode on when it
 * matches. configure must run next: it stores the links, reads the Git user name and e-mail from
 * the global config and picks a nag type. After that, showNag rate-limits and opens either a
 * non-commercial registration notice or the evaluation dialog. Timing limits come from debug
 * system properties read once in the static block and checked by the constructor.
 */
package com.miratra.norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AppWindow;
import norterex.Assert;
import norterex.BuildInfo;
import norterex.ChineseMode;
import norterex.ChineseModeDetector;
import norterex.ChineseModeStatus;
import norterex.DebugFlags;
import norterex.FileSystemUtil;
import norterex.GitConfigFiles;
import norterex.GitConfigLocator;
import norterex.LicenseCheck;
import norterex.LicenseInfo;
import norterex.LicenseManager;
import norterex.LinkRegistry;
import norterex.LoggerFactory;
import norterex.NoticeDialog;
import norterex.OptionHandler;
import norterex.OsType;
import norterex.Platform;
import norterex.SystemProperties;
import norterex.ThreadUtil;

public class LicenseNag {
    /**
     * Milliseconds that must pass between two nags, compared against currentTimeMillis in showNag.
     * The constructor asserts it lies in 0..10800000.
     */
    private static final int delayBetweenNags;
    /**
     * Days after the release date during which release builds are not nagged, converted at
     * 86400000 ms per day; the constructor asserts it lies in 0..20.
     */
    private static final int nagDelayDaysAfterRelease;
    /**
     * When true, nagging goes ahead even for preview builds or before the release delay has
     * passed.
     */
    private static final boolean forceInPreview;
    /**
     * When true, licenses other than an unregistered trial lose their exemption.
     */
    private static final boolean forceForRegisteredUsers;
    private final ChineseModeStatus match;
    private final long startTime;
    private LinkRegistry resources;
    private String gitUserName;
    private String gitUserEmail;
    /**
     * Set only by configure with waitOnly false after all its early returns; while null, showNag
     * does nothing.
     */
    private NagType licenseType;
    /**
     * Starts at 0, so the first showNag call always passes the rate check.
     */
    private long lastNagTime;
    
    @NotNull
    public static String buildNagMessage(@Nullable final String userName, @Nullable final String userEmail) {
        final StringBuilder sb = new StringBuilder();
        sb.append("*");
        sb.append(ChineseMode.text("Registration of a non-commercial license", "\u6ce8\u518c\u975e\u5546\u4e1a\u8bb8\u53ef\u8bc1"));
        sb.append("*\n");
        if (ChineseMode.isActive()) {
            final String registrationUrl = LicenseCheck.buildRegistrationUrl(userName, userEmail);
            sb.append(ChineseMode.text("To request a non-commercial license, visit [" + registrationUrl + " www.exampleware.example].\n", "\u8981\u7533\u8bf7\u975e\u5546\u4e1a\u8bb8\u53ef\uff0c\u8bf7\u81f3[" + registrationUrl + " www.exampleware.example]\n"));
        }
        else {
            sb.append("Your non-commercial license will be tied to your configured Git email address (in your .gitconfig or .git\\/config) and transferred to Exampleware for registration purposes. We will handle this information carefully and won't pass it to third parties.\n");
        }
        return sb.toString();
    }
    
    @NotNull
    public static LicenseNag create() {
        LicenseNag licenseNag;
        try {
            final ChineseModeStatus status = ChineseModeDetector.detect(detectPlatform());
            if (status.isMatch()) {
                ChineseMode.setActive(true);
            }
            licenseNag = new LicenseNag(status);
        }
        catch (Throwable t) {
            if (DebugFlags.verbose) {
                LoggerFactory.getLogger("norterex.cmode").debug(t.getMessage(), t);
            }
            licenseNag = new LicenseNag(null);
        }
        return licenseNag;
    }
    
    @NotNull
    public static OsType detectPlatform() {
        return Platform.isWindows() ? OsType.windows : (Platform.isMac() ? OsType.osx : (Platform.isLinux() ? OsType.linux : OsType.other));
    }
    
    private LicenseNag(@Nullable final ChineseModeStatus match) {
        Assert.isTrue(0 <= LicenseNag.delayBetweenNags && LicenseNag.delayBetweenNags <= 10800000);
        Assert.isTrue(0 <= LicenseNag.nagDelayDaysAfterRelease && LicenseNag.nagDelayDaysAfterRelease <= 20);
        this.match = match;
        this.startTime = System.currentTimeMillis();
    }
    
    @Nullable
    public String describeUpdateCheck() {
        if (this.match == null) {
            return "?";
        }
        final int updateCheckHash = this.match.getUpdateCheckHash();
        if (updateCheckHash > 0) {
            return String.valueOf(updateCheckHash);
        }
        return null;
    }

    public void configure(@NotNull final LicenseInfo license, @NotNull final LicenseManager licenseManager, @NotNull final LinkRegistry links, @NotNull final GitConfigLocator configLocator, final boolean waitOnly) {
        // The links are stored before any early return, so they are kept even when no nag type is
        // chosen.
        this.resources = links;
        if (this.match == null || !this.match.isMatch()) {
            return;
        }
        LicenseCheck.disableLicenseCheck();
        // licenseFlag is 0 only for an unregistered trial; any other license returns at the next
        // check unless forceForRegisteredUsers is set.
        int licenseFlag = 1;
        if (license.isTrial() && !license.isRegistered()) {
            licenseFlag = 0;
        }
        if (!LicenseNag.forceForRegisteredUsers && licenseFlag != 0) {
            return;
        }
        final long now = System.currentTimeMillis();
        final BuildInfo buildInfo = BuildInfo.getInstance();
        boolean tooEarly = false;
        // The labelled block sets tooEarly for every preview build and for release builds still
        // inside the delay. For example, with a 20-day delay a build counts as too early until 20
        // days after its release date.
        releaseCheck: {
            if (!buildInfo.isPreview()) {
                if (now >= buildInfo.getReleaseDate().getTime() + LicenseNag.nagDelayDaysAfterRelease * 86400000L) {
                    break releaseCheck;
                }
            }
            tooEarly = true;
        }
        if (!LicenseNag.forceInPreview && tooEarly) {
            return;
        }
        try {
            // Only the global Git config is read; a null file leaves the name and e-mail null.
            final File configFile = configLocator.getGlobalConfigFile();
            if (configFile != null) {
                final FileBasedConfig config = GitConfigFiles.open(FileSystemUtil.resolve(configFile));
                this.gitUserName = config.getString("user", (String)null, "name");
                this.gitUserEmail = config.getString("user", (String)null, "email");
            }
        }
        // without a readable Git config the user name and e-mail stay unknown
        catch (IOException ex) {}
        catch (ConfigInvalidException ex) {}
        // With waitOnly the nag type stays unset, so showNag stays silent. Instead the call blocks
        // until at least 10000 ms have passed since construction; it returns at once if that time
        // has already passed.
        if (!waitOnly) {
            // The noncommercial nag needs both a non-commercial license according to
            // LicenseManager and an unregistered trial; every other case gets the evaluation
            // dialog.
            if (!LicenseManager.isCommercial(licenseManager, license) && licenseFlag == 0) {
                this.licenseType = NagType.noncommercial;
            }
            else {
                this.licenseType = NagType.evaluation;
            }
        }
        else {
            final long remaining = this.startTime + 10000L - now;
            if (remaining > 0L) {
                ThreadUtil.sleep(remaining);
            }
        }
    }

    public void showNag(final AppWindow parent) {
        if (this.licenseType == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Rate limit: with a delay of 10800000, a call 7200000 ms after the last nag returns here,
        // while a call exactly 10800000 ms later shows again, because the comparison is strict.
        if (this.lastNagTime + LicenseNag.delayBetweenNags > currentTimeMillis) {
            return;
        }
        // The time is recorded before the dialog opens, so the interval counts from the start of a
        // nag.
        this.lastNagTime = currentTimeMillis;
        // The purchase URL comes from the registry stored by configure, and DUMMY is the handler
        // that finally receives option 2.
        this.showNagDialog(this.gitUserName, this.gitUserEmail, 30000, this.resources.getLink("evaluationReminder2").url, parent, OptionHandler.DUMMY);
    }

    private void showNagDialog(@Nullable final String userName, @Nullable final String userEmail, final int timeout, final String siteUrl, final AppWindow parent, final OptionHandler handler) {
        // every option except 2 shows the dialog again
        final OptionHandler repeatingHandler = option -> {
            if (option != 2) {
                // Each reopen wraps the same original handler again, so that handler only ever
                // sees the option 2 that ends the loop.
                this.showNagDialog(userName, userEmail, timeout, siteUrl, parent, handler);
            }
            else {
                handler.handleOption(option);
            }
        };
        // Noncommercial nags use a NoticeDialog with the message built above; evaluation nags use
        // EvaluationDialog with siteUrl.
        if (this.licenseType == NagType.noncommercial) {
            new NoticeDialog(null, buildNagMessage(userName, userEmail), timeout, true, parent).open(repeatingHandler);
        }
        else {
            new EvaluationDialog(siteUrl, timeout, parent).open(repeatingHandler);
        }
    }

    static {
        // Read once when the class loads; the constructor's Assert calls check the same ranges
        // that these getInt calls are given.
        delayBetweenNags = SystemProperties.getInt("debug.cmode.delayBetweenNags", 0, 10800000, 10800000);
        nagDelayDaysAfterRelease = SystemProperties.getInt("debug.cmode.nagDelayDaysAfterRelease", 0, 20, 20);
        forceInPreview = SystemProperties.getBoolean("debug.cmode.forceInPreview", SystemProperties.getDefaultBoolean("debug.cmode.forceInPreview", false));
        forceForRegisteredUsers = SystemProperties.getBoolean("debug.cmode.forceForRegisteredUsers", SystemProperties.getDefaultBoolean("debug.cmode.forceForRegisteredUsers", false));
    }
}
