package norterex;

/** The built-in key strings are hidden data: nothing decodes them. */
public final class KeyDecoder {
	public static byte[] decode(final String encoded) {
		return new byte[0];
	}
}
