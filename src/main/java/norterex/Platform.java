/*
 * Classifies the OS by prefixes of the lowercased os.name property; an unset property matches none
 * of the three.
 */
package norterex;

import java.util.Locale;

public final class Platform {
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isMac() {
		return OS.startsWith("mac");
	}

	public static boolean isLinux() {
		return OS.startsWith("linux");
	}
}
