package com.miratra.norterex;

/**
 * Re-applies the text preferences to the registered components when they change.
 */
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
