/*
 * Holds a server's root URL and the timeouts used to connect to it.
 */
package norterex;

public record StashConnectionSettings(Url rootUrl, ConnectionTimeouts timeouts) {
}
