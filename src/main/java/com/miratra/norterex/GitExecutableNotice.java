/*
 * Notification saying the configured Git executable's version might cause problems with GitHub and
 * recommending an update. buildContent writes the executable path, the detected version and the
 * minimum recommended version. It then adds a preferences link, the default links and a close
 * link. Clicking the preferences link opens the executable page of the preferences over the active
 * window; any other link id goes to the superclass.
 */
package com.miratra.norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import norterex.Product;
import norterex.GitVersionSupport;
import norterex.Gui;
import norterex.Notification;
import norterex.NotificationCallback;
import norterex.NotificationHost;
import norterex.NotificationType;
import norterex.PathFormatter;
import norterex.Platform;
import norterex.PreferencesController;
import norterex.PreferencesPage;
import norterex.RichTextBuilder;

class GitExecutableNotice extends Notification {
    final File gitExecutable;
    final String gitVersion;
    final PreferencesController preferencesController;
    final GitVersionCheck owner;

    /**
     * The first seven arguments go to Notification unchanged; the executable, version and
     * preferences controller are kept for building the text and handling the link.
     */
    GitExecutableNotice(final GitVersionCheck owner, final String id, final String details, final String title, final NotificationType type, final NotificationCallback callback, final boolean dismissable, final NotificationHost host, final File gitExecutable, final String gitVersion, final PreferencesController preferencesController) {
        super(id, details, title, type, callback, dismissable, host);
        this.owner = owner;
        this.gitExecutable = gitExecutable;
        this.gitVersion = gitVersion;
        this.preferencesController = preferencesController;
    }

    @Override
    public void buildContent(@NotNull final RichTextBuilder text) {
        text.append("The Git executable (");
        text.append(PathFormatter.format(this.gitExecutable));
        text.append(", version ");
        text.append(this.gitVersion);
        text.append(") configured in the ");
        text.append(Product.getName());
        text.append(" preferences might cause problems with GitHub.");
        text.appendLineBreaks(2);
        text.append("It is recommended to update to at least version ");
        text.append(GitVersionSupport.minimumRecommendedVersion);
        // On Linux the hint about the bundled Git is left out, so the sentence ends right after
        // the version number.
        if (!Platform.isLinux()) {
            text.append(", e.g., by selecting the Git bundled with ");
            text.append(Product.getName());
        }
        text.append(".");
        text.appendLineBreaks(2);
        this.appendLink("Open Preferences", "preferences", text);
        this.appendDefaultLinks(text);
        this.appendCloseLink(text);
    }

    @Override
    public void onLinkClicked(@NotNull final String linkId) {
        // This id must match the one given to appendLink in buildContent; changing one means
        // changing the other.
        if (linkId.equals("preferences")) {
            this.preferencesController.open(PreferencesPage.EXECUTABLE, Gui.getWindowManager().getActiveWindow());
            return;
        }
        super.onLinkClicked(linkId);
    }

    @Override
    protected void init() {
        this.setDisplayFlags(7);
    }
}
