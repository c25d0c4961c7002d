/*
 * What a notification needs from its container: to be added, removed after a delay in
 * milliseconds, or dismissed.
 */
package norterex;

public interface NotificationHost {
	void add(Notification notification);

	void remove(Notification notification, int delayMillis);

	void dismiss(Notification notification);
}
