package com.miratra.norterex;

import java.io.File;

import norterex.ApplicationSettings;
import norterex.GitCommandException;
import norterex.GitVersionSupport;
import norterex.Gui;
import norterex.Logger;
import norterex.Notification;
import norterex.NotificationManager;
import norterex.NotificationType;
import norterex.PreferencesController;

/**
 * Checks the configured Git version and either removes an earlier notice or shows a new one; all
 * UI work is posted through Gui.asyncExec.
 */
class GitVersionCheck implements Runnable {
    final File gitExecutable;
    final ApplicationSettings preferences;
    final Notification notification;
    final NotificationManager notificationManager;
    final Logger log;
    final PreferencesController preferencesController;
    final StartupContext context;
    final StartupController owner;

    GitVersionCheck(final StartupController owner, final File file, final ApplicationSettings settings, final Notification notification, final NotificationManager notificationManager, final Logger log, final PreferencesController preferencesController, final StartupContext context) {
        super();
        this.owner = owner;
        this.gitExecutable = file;
        this.preferences = settings;
        this.notification = notification;
        this.notificationManager = notificationManager;
        this.log = log;
        this.preferencesController = preferencesController;
        this.context = context;
    }

    @Override
    public void run() {
        String version;
        try {
            // A null version counts as acceptable, the same as a recommended one.
            version = GitVersionSupport.detect(this.gitExecutable, this.preferences, null).getVersion();
            if (version == null || GitVersionSupport.isRecommended(version)) {
                // the version is fine now: drop a notice shown earlier
                if (this.notification != null) {
                    Gui.asyncExec(() -> this.notificationManager.remove(this.notification, 0));
                }
                return;
            }
        }
        catch (GitCommandException ex) {
            // A failed detection is only logged, so an earlier notice stays visible.
            this.log.warn(ex.getMessage(), ex);
            return;
        }
        // Without a preferences controller the notice has no way to open preferences, so none is
        // shown.
        if (this.preferencesController == null) {
            return;
        }
        Gui.asyncExec(() -> {
            // The id carries the version, so each detected version gets its own notice id.
            final Notification notice = new GitExecutableNotice(this, "settings.gitExecutableNotRecommended-" + version, null, "Older Git version", NotificationType.INFO, null, true, this.notificationManager, this.gitExecutable, version, this.preferencesController);
            if (this.notification != null) {
                this.notificationManager.remove(this.notification, 0);
            }
            notice.show();
            // On every preferences change while this notice is shown, the owner gets the startup
            // context and this notice so it can check again; once it is gone, the listener goes.
            this.preferencesController.addChangeListener(new Runnable() {
                @Override
                public void run() {
                    if (notice.isShown()) {
                        StartupController.checkGitVersion(owner, context, notificationManager, preferences, null, notice, log);
                    } else {
                        preferencesController.removeChangeListener(this);
                    }
                }
            });
        });
    }
}
