package norterex;

/** Whether texts are shown in their Chinese variant. */
public final class ChineseMode {
	private static volatile boolean active;

	public static boolean isActive() {
		return active;
	}

	public static void setActive(final boolean value) {
		active = value;
	}

	public static String text(final String english, final String chinese) {
		return active ? chinese : english;
	}
}
