/*
 * Opens a URL connection through the proxy from the settings and applies both timeouts. When a
 * proxy host and a user are set, it also adds a Basic Proxy-Authorization header.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Opens connections through the configured proxy, with its credentials and timeouts. */
public final class ConnectionFactory {
	public static URLConnection openConnection(final URL url, final ConnectionTimeouts timeouts, final ProxySettings proxy, final ProxyCredentials credentials) throws IOException {
		final URLConnection connection = url.openConnection(proxy.toProxy());
		connection.setConnectTimeout(timeouts.getConnectTimeout());
		connection.setReadTimeout(timeouts.getReadTimeout());
		// Credentials are used only when a proxy host is set; a direct connection gets no header.
		if (proxy.getHost() != null && credentials.getUser() != null) {
			// A missing password becomes empty: user u gives "u:" before the UTF-8 Base64
			// encoding.
			final String pair = credentials.getUser() + ":" + (credentials.getPassword() != null ? credentials.getPassword() : "");
			connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
		}
		return connection;
	}
}
