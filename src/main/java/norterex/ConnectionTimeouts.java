/*
 * Holds the connect and read timeouts that ConnectionFactory passes to URLConnection, in
 * milliseconds, where 0 means no limit.
 */
package norterex;

public final class ConnectionTimeouts {
	private final int connectTimeout;
	private final int readTimeout;

	public ConnectionTimeouts(final int connectTimeout, final int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
