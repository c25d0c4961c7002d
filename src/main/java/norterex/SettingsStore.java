package norterex;

import java.util.List;

public interface SettingsStore {
	/**
	 * @return the configs stored under the key, newly read; unreadable ones are left out
	 */
	<T extends HostingConfig> List<T> getConfigs(String key, Class<T> type);

	ConnectionTimeouts getConnectionOptions();

	ProxySettings getHttpSettings();

	ProxyCredentials getAuthenticationSettings();

	/**
	 * @return the user agent for HTTP requests
	 */
	String getClientInfo();
}
