/*
 * Holds a server's root URL, which remote URLs are matched against.
 */
package norterex;

public record ServerInfo(Url getRootUrl) {
}
