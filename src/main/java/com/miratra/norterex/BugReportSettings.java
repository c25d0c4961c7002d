/*
 * Supplies the bug-report configuration. The two report endpoints are read from system properties,
 * each with a built-in fallback address. Version data comes from the BuildInfo singleton and the
 * settings object is the one passed in at construction. Test mode is always off.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.ApplicationSettings;
import norterex.BugReportConfig;
import norterex.BuildInfo;
import norterex.SystemProperties;
import norterex.VersionInfo;

class BugReportSettings implements BugReportConfig {
    final ApplicationSettings preferences;
    final StartupController owner;

    BugReportSettings(final StartupController owner, final ApplicationSettings preferences) {
        super();
        this.owner = owner;
        this.preferences = preferences;
    }

    @NotNull
    @Override
    public String getBugReportUrl() {
        // The property "bug.trace.url" selects the endpoint, and the second argument is the
        // address used when that property gives none; getCrashReportUrl follows the same pattern
        // with "crash.trace.url".
        return SystemProperties.getString("bug.trace.url", "https://www.exampleware.example/api/bugstat/app");
    }

    @NotNull
    @Override
    public String getCrashReportUrl() {
        return SystemProperties.getString("crash.trace.url", "https://www.exampleware.example/api/crashtrace/app");
    }

    @NotNull
    @Override
    public VersionInfo getVersionInfo() {
        return BuildInfo.getInstance();
    }

    @NotNull
    @Override
    public ApplicationSettings getSettings() {
        return this.preferences;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }
}
