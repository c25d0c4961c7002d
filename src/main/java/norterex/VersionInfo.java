/*
 * Describes a build's version, whether it is a preview, and its release date.
 */
package norterex;

import java.util.Date;

public interface VersionInfo {
	String getVersion();

	boolean isPreview();

	Date getReleaseDate();
}
