package norterex;

import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Detects a Chinese (PRC) platform by its default locale or time zone. */
public final class ChineseModeDetector {
	private static final Set<String> PRC_ZONES = Set.of("Asia/Shanghai", "Asia/Chongqing", "Asia/Chungking", "Asia/Harbin", "Asia/Urumqi", "Asia/Kashgar", "PRC");

	public static ChineseModeStatus detect(final OsType os) {
		final Locale locale = Locale.getDefault();
		final String zone = TimeZone.getDefault().getID();
		final String matched;
		if ("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry())) {
			matched = "locale:" + locale;
		} else if (PRC_ZONES.contains(zone)) {
			matched = "zone:" + zone;
		} else {
			return new ChineseModeStatus(0);
		}
		final int hash = (os + "/" + matched).hashCode() & Integer.MAX_VALUE;
		return new ChineseModeStatus(hash == 0 ? 1 : hash);
	}
}
