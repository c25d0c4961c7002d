package norterex;

/** Gets the links of a notification that the notification itself does not handle. */
public interface NotificationCallback {
	void linkClicked(Notification notification, String linkId);
}
