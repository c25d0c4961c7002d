/*
 * Pairs proxy credentials with a dialog context; open passes those credentials to
 * ConnectionFactory.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public record AuthenticationHandler(ProxyCredentials credentials, DialogContext dialogContext) {
	URLConnection open(final URL url, final ConnectionTimeouts timeouts, final ProxySettings proxy) throws IOException {
		return ConnectionFactory.openConnection(url, timeouts, proxy, credentials);
	}
}
