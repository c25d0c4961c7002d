package norterex;

import org.jetbrains.annotations.NotNull;

final class CompareUtil {
	/** Case-insensitive, ties in exact order, so the input order does not matter. */
	static int compare(@NotNull final String left, @NotNull final String right) {
		final int result = left.compareToIgnoreCase(right);
		return result != 0 ? result : left.compareTo(right);
	}
}
