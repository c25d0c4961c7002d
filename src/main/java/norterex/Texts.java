/*
 * Fixed UI strings: an ellipsis suffix and the Cancel label.
 */
package norterex;

public final class Texts {
	public static String withEllipsis(final String text) {
		return text + "...";
	}

	public static String cancel() {
		return "Cancel";
	}
}
