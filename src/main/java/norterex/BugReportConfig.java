package norterex;

import org.jetbrains.annotations.NotNull;

/** Where bug and crash reports go, and what they carry. */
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
