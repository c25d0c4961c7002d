/*
 * A marker type for a repository's hosting remote, with no members.
 */
package norterex;

public interface HostingRemote {
}
