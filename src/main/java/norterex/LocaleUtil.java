/*
 * Tells whether the JVM's default locale language is Chinese, by comparing language codes.
 */
package norterex;

import java.util.Locale;

public final class LocaleUtil {
	public static boolean isChinese() {
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}
}
