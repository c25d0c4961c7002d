package norterex;

import org.jetbrains.annotations.NotNull;

/** A notice whose Continue button is enabled once its countdown has run. */
public final class NotificationDialog extends TimedDialog {
	private NotificationDialog(final int icon, final String title, final String message, final String details, final AppWindow owner) {
		super(67616, icon, title, 0, message, details, "Continue", owner);
	}

	@NotNull
	public static NotificationDialog create(@NotNull final String title, @NotNull final String message, @NotNull final String details, final boolean warning,
			@NotNull final AppWindow owner) {
		return new NotificationDialog(warning ? ICON_WARNING : ICON_INFO, title, message, details, owner);
	}

	/** Call before opening. */
	public void setCountdownSeconds(final int seconds) {
		timeout = seconds * 1000;
	}
}
