package norterex;

/** The texts of the crash report dialog. */
public final class CrashDialogTexts {
	public static String getHeading() {
		return Product.getName() + " crashed";
	}

	public static String getMessage() {
		return "The last run of " + Product.getName() + " ended with a crash of the Java VM, which left a crash log.";
	}

	public static String getIntro() {
		return "Please send the crash report, so that the cause can be found and fixed. It contains the relevant parts of the crash log and, with crash footprints, the details below. Exit ends " + Product.getName() + " without sending.";
	}
}
