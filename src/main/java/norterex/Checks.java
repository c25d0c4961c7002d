/*
 * Returns the value unchanged or throws NullPointerException for null, so the check fits inside an
 * expression.
 */
package norterex;

public final class Checks {
	public static <T> T notNull(final T value) {
		if (value == null) {
			throw new NullPointerException("value must not be null");
		}
		return value;
	}
}
