package norterex;

import org.jetbrains.annotations.NotNull;

final class CompareUtil {
	/**
	 * Orders names case-insensitively, ties by exact order, so the result does not depend on the input order.
	 */
	static int compare(@NotNull final String left, @NotNull final String right) {
		final int result = left.compareToIgnoreCase(right);
		return result != 0 ? result : left.compareTo(right);
	}
}
