/*
 * A marker type for notification callbacks, with no members.
 */
package norterex;

public interface NotificationCallback {
}
