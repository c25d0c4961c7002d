package norterex;

/**
 * A repository on Bitbucket Server, by project key and repository slug.
 */
public record StashRemote(String project, String slug) implements HostingRemote {
}
