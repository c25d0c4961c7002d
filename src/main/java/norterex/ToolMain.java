package norterex;

import java.io.File;

/**
 * Base of the helper programs that Git starts on behalf of the running instance; they learn its
 * command port and their ids from the environment.
 */
public abstract class ToolMain {
	protected static int getServerPort() {
		return Integer.parseInt(getEnv("norterex_server_port"));
	}

	protected static long getIdFromEnvironment(final String name) {
		return Long.parseLong(getEnv(name));
	}

	protected static void initLogging(final String name) {
		LoggerFactory.setLogFile(new File(SystemProperties.getSettingsDirectory(), name + ".log"));
	}

	private static String getEnv(final String name) {
		final String value = System.getenv(name);
		if (value == null) {
			throw new IllegalStateException("Environment variable " + name + " is not set");
		}
		return value.trim();
	}
}
