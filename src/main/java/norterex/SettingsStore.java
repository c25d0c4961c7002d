package norterex;

import java.util.List;

public interface SettingsStore {
	/** Newly read; unreadable configs are left out. */
	<T extends HostingConfig> List<T> getConfigs(String key, Class<T> type);

	ConnectionTimeouts getConnectionOptions();

	ProxySettings getHttpSettings();

	ProxyCredentials getAuthenticationSettings();

	/** The user agent for HTTP requests. */
	String getClientInfo();
}
