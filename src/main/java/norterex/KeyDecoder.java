package norterex;

/**
 * The built-in key strings are hidden data (GAPS.md, "Hidden strings"): nothing decodes them.
 */
public final class KeyDecoder {
	/**
	 * Returns no usable key: an empty array.
	 */
	public static byte[] decode(final String encoded) {
		return new byte[0];
	}
}
