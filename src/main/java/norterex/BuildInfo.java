/*
 * Reads the version, preview flag and release date once from the classpath's build.properties and
 * caches them in a static instance. getInstance is synchronized, so only one thread loads the
 * file. A failed load caches nothing, and a later call tries again.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/** Version, preview flag and release date from the {@code build.properties} resource. */
public final class BuildInfo implements VersionInfo {
	private static BuildInfo instance;
	private final String version;
	private final boolean preview;
	private final Date releaseDate;

	private BuildInfo(final Properties properties) throws ParseException {
		version = properties.getProperty("version");
		// Only a value of "true", ignoring case, gives true; a missing key gives false.
		preview = Boolean.parseBoolean(properties.getProperty("preview"));
		releaseDate = new SimpleDateFormat("yyyy-MM-dd").parse(properties.getProperty("releaseDate"));
	}

	public static synchronized BuildInfo getInstance() {
		if (instance == null) {
			try (InputStream in = BuildInfo.class.getResourceAsStream("/build.properties")) {
				final Properties properties = new Properties();
				properties.load(in);
				instance = new BuildInfo(properties);
			} catch (IOException | ParseException | NullPointerException e) {
				// A missing resource yields a null stream, which Properties.load rejects with a
				// NullPointerException. That case, an I/O error and a date not in yyyy-MM-dd form
				// all surface as IllegalStateException.
				throw new IllegalStateException("build.properties is missing or broken", e);
			}
		}
		return instance;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public boolean isPreview() {
		return preview;
	}

	@Override
	public Date getReleaseDate() {
		return releaseDate;
	}
}
