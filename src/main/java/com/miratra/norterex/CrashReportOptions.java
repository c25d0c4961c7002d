/*
 * Reads and writes the crash report choices in the application settings under crash.* keys.
 * Sending footprints defaults to off, asking defaults to on, and the saved details default to
 * empty.
 */
package com.miratra.norterex;

import norterex.ApplicationSettings;

/** The crash report choices, kept in the settings. */
public final class CrashReportOptions {
    private final ApplicationSettings settings;

    public CrashReportOptions(final ApplicationSettings settings) {
        this.settings = settings;
    }

    public boolean isSendFootprints() {
        return settings.getBoolean("crash.sendFootprints", false);
    }

    public void setSendFootprints(final boolean send) {
        settings.setBoolean("crash.sendFootprints", send);
    }

    public boolean shouldAsk() {
        return settings.getBoolean("crash.ask", true);
    }

    public String getSavedDetails() {
        return settings.getString("crash.details", "");
    }

    public void setSavedDetails(final String details) {
        // An empty text is stored as null, which removes the key, so getSavedDetails then falls
        // back to its empty default.
        settings.setString("crash.details", details.isEmpty() ? null : details);
    }
}
