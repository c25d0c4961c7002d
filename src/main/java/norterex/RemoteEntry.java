/*
 * Pairs a remote's project and slug with the server it matched.
 */
package norterex;

public record RemoteEntry(StashRemote getRemote, ServerInfo getServer) {
}
