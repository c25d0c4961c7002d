package norterex;

import java.io.File;

/** The path with the home directory shown as "~". */
public final class PathFormatter {
	public static String format(final File file) {
		final String path = file.getPath();
		final String home = System.getProperty("user.home");
		if (file.isAbsolute() && home != null && path.startsWith(home + File.separator)) {
			return "~" + path.substring(home.length());
		}
		return path;
	}
}
