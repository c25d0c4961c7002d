/*
 * Form-encodes text in UTF-8, so a space becomes + and / becomes %2F, and normalizes emails while
 * mapping null and blank to null.
 */
package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
	@NotNull
	public static String urlEncode(@NotNull final String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** Trimmed and lower-cased for comparing emails; null for null or blank. */
	@Nullable
	public static String normalize(@Nullable final String value) {
		return value == null || value.isBlank() ? null : value.trim().toLowerCase(Locale.ROOT);
	}
}
