package norterex;

import java.io.File;
import java.util.Objects;

/** Base of the helpers Git starts for the running instance; port and ids come from the environment. */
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
		return Objects.requireNonNull(System.getenv(name), name + " is not set").trim();
	}
}
