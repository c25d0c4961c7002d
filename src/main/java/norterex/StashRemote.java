/*
 * Holds the project and repository slug parsed from a remote URL.
 */
package norterex;

public record StashRemote(String project, String slug) implements HostingRemote {
}
