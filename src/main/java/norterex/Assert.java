/*
 * Throws IllegalStateException with a fixed message when the condition is false.
 */
package norterex;

public final class Assert {
	public static void isTrue(final boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Assertion failed");
		}
	}
}
