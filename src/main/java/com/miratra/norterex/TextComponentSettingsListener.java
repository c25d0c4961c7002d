/*
 * When run, asks the given text component settings to refresh their listeners.
 */
package com.miratra.norterex;

final class TextComponentSettingsListener implements Runnable {
    private final TextComponentSettings settings;

    TextComponentSettingsListener(final TextComponentSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.refreshListeners();
    }
}
