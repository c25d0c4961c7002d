package norterex;

/** Where notifications are shown. */
public interface NotificationHost {
	void add(Notification notification);

	/** Removes the notification after the delay (0: at once). */
	void remove(Notification notification, int delayMillis);

	/** Removes the notification and does not show its id again. */
	void dismiss(Notification notification);
}
