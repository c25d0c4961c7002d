/*
 * Reads and writes the proxy user and password under the settings keys proxy.user and
 * proxy.password; each getter passes null as the default, and set writes both keys.
 */
package norterex;

public final class ProxyCredentials {
	private final ApplicationSettings settings;

	public ProxyCredentials(final ApplicationSettings settings) {
		this.settings = settings;
	}

	public String getUser() {
		return settings.getString("proxy.user", null);
	}

	public String getPassword() {
		return settings.getString("proxy.password", null);
	}

	public void set(final String user, final String password) {
		settings.setString("proxy.user", user);
		settings.setString("proxy.password", password);
	}
}
