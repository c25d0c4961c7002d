/*
 * Supplies the bug and crash report URLs, version info, settings and a test-mode flag used for
 * reporting.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface BugReportConfig {
	@NotNull
	String getBugReportUrl();

	@NotNull
	String getCrashReportUrl();

	@NotNull
	VersionInfo getVersionInfo();

	@NotNull
	ApplicationSettings getSettings();

	boolean isTestMode();
}
