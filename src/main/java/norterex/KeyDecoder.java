package norterex;

/** The built-in key strings are hidden data (GAPS.md, "Hidden strings"): nothing decodes them. */
public final class KeyDecoder {
	public static byte[] decode(final String encoded) {
		return new byte[0];
	}
}
