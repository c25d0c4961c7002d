/*
 * Turns the stored host and port into a java.net.Proxy: with no host, toProxy gives
 * Proxy.NO_PROXY, else an HTTP proxy on an unresolved address, which leaves name lookup to the
 * connection.
 */
package norterex;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** The HTTP proxy, kept in the settings under {@code proxy.host} and {@code proxy.port}. */
public final class ProxySettings {
	private final ApplicationSettings settings;

	public ProxySettings(final ApplicationSettings settings) {
		this.settings = settings;
	}

	public String getHost() {
		return settings.getString("proxy.host", null);
	}

	public int getPort() {
		// An unset port defaults to 8080.
		return settings.getInt("proxy.port", 8080);
	}

	public void set(final String host, final int port) {
		// A null or blank host is stored as null, and other hosts are trimmed, so " proxy "
		// becomes "proxy".
		settings.setString("proxy.host", host == null || host.isBlank() ? null : host.trim());
		settings.setInt("proxy.port", port);
	}

	public Proxy toProxy() {
		final String host = getHost();
		return host == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, getPort()));
	}
}
