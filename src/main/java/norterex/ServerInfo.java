package norterex;

public final class ServerInfo {
	private final Url rootUrl;

	ServerInfo(final Url rootUrl) {
		this.rootUrl = rootUrl;
	}

	public Url getRootUrl() {
		return rootUrl;
	}
}
