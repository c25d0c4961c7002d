package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the client's connections with the proxy's credentials from the settings.
 */
public final class AuthenticationHandler {
	private final ProxyCredentials credentials;

	public AuthenticationHandler(final ProxyCredentials credentials, final DialogContext dialogContext) {
		this.credentials = credentials;
	}

	URLConnection open(final URL url, final ConnectionTimeouts timeouts, final ProxySettings proxy) throws IOException {
		return ConnectionFactory.openConnection(url, timeouts, proxy, credentials);
	}
}
