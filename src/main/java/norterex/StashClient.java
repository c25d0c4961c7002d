/*
 * Posts JSON to a server's REST API under rootUrl/rest/api/1.0/, with Basic authorization and a
 * user agent. The connection is opened through the AuthenticationHandler with the configured
 * timeouts and proxy. Any status outside 2xx, and any I/O or URL failure, becomes an
 * ActionFailedException. For a refused request, the message field of the error body is passed as
 * details when one is found.
 */
package norterex;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StashClient {
	/**
	 * Captures the first JSON "message" string value, escaped characters included; the captured
	 * text is kept with its escapes.
	 */
	private static final Pattern ERROR_MESSAGE = Pattern.compile("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private final StashConnectionSettings connection;
	private final String authorization;
	private final ProxySettings proxy;
	private final AuthenticationHandler authentication;
	private final String userAgent;

	public StashClient(final StashConnectionSettings connection, final String account, final String password, final ProxySettings proxy,
			final AuthenticationHandler authentication, final String userAgent, final DialogContext dialogContext) {
		this.connection = connection;
		// Credentials are encoded once per client: account a and password b give "Basic YTpi".
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((account + ":" + password).getBytes(UTF_8));
		this.proxy = proxy;
		this.authentication = authentication;
		this.userAgent = userAgent;
	}

	void post(final String path, final String json) throws ActionFailedException {
		final String url = connection.rootUrl() + "/rest/api/1.0/" + path;
		try {
			final HttpURLConnection http = (HttpURLConnection) authentication.open(URI.create(url).toURL(), connection.timeouts(), proxy);
			http.setRequestMethod("POST");
			http.setRequestProperty("Authorization", authorization);
			http.setRequestProperty("User-Agent", userAgent);
			http.setRequestProperty("Content-Type", "application/json");
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(json.getBytes(UTF_8));
			}
			final int code = http.getResponseCode();
			// getErrorStream is null when there is no error body; it is then matched as empty
			// text, so find() fails and the details are null.
			final InputStream error = http.getErrorStream();
			final Matcher message = ERROR_MESSAGE.matcher(error == null ? "" : new String(error.readAllBytes(), UTF_8));
			http.disconnect();
			// Integer division keeps only the status class: 204 gives 2 and passes, while 302
			// gives 3 and fails.
			if (code / 100 != 2) {
				throw new ActionFailedException("Bitbucket Server refused the request (HTTP " + code + ").", message.find() ? message.group(1) : null);
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new ActionFailedException("Bitbucket Server could not be reached at " + url + ".", e.toString());
		}
	}
}
