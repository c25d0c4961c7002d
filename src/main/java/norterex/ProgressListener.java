/*
 * A marker type for progress listeners, with no members.
 */
package norterex;

public interface ProgressListener {
}
