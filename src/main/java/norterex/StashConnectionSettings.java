package norterex;

/**
 * Where and how to reach one Bitbucket Server.
 */
public final class StashConnectionSettings {
	final Url rootUrl;
	final ConnectionTimeouts timeouts;

	StashConnectionSettings(final Url rootUrl, final ConnectionTimeouts timeouts) {
		this.rootUrl = rootUrl;
		this.timeouts = timeouts;
	}
}
