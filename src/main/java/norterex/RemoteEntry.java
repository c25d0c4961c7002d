package norterex;

/**
 * A repository remote matched to a Bitbucket Server.
 */
public final class RemoteEntry {
	private final StashRemote remote;
	private final ServerInfo server;

	RemoteEntry(final StashRemote remote, final ServerInfo server) {
		this.remote = remote;
		this.server = server;
	}

	public StashRemote getRemote() {
		return remote;
	}

	public ServerInfo getServer() {
		return server;
	}
}
