/*
 * Checks the default locale for zh_CN first, then the default time zone against the listed PRC
 * zone IDs, and wraps the outcome in a ChineseModeStatus.
 */
package norterex;

import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Matches a Chinese (PRC) locale or time zone. */
public final class ChineseModeDetector {
	private static final Set<String> PRC_ZONES = Set.of("Asia/Shanghai", "Asia/Chongqing", "Asia/Chungking", "Asia/Harbin", "Asia/Urumqi", "Asia/Kashgar", "PRC");

	public static ChineseModeStatus detect(final OsType os) {
		final Locale locale = Locale.getDefault();
		final String zone = TimeZone.getDefault().getID();
		final String matched = "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry()) ? "locale:" + locale : PRC_ZONES.contains(zone) ? "zone:" + zone : null;
		// No match gives 0. A match hashes the OS plus the matched text and masks off the sign
		// bit. Math.max then lifts a zero hash to 1, so every match is positive.
		return new ChineseModeStatus(matched == null ? 0 : Math.max(1, (os + "/" + matched).hashCode() & Integer.MAX_VALUE));
	}
}
