/*
 * Reads the debug.verbose property once, at class load; it defaults to false.
 */
package norterex;

public final class DebugFlags {
	public static final boolean verbose = SystemProperties.getBoolean("debug.verbose", false);
}
