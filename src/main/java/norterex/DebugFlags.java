package norterex;

/** Debug switches given as system properties. */
public final class DebugFlags {
	public static final boolean verbose = SystemProperties.getBoolean("debug.verbose", false);
}
