/*
 * Builds the crash dialog's heading, message and intro text, each naming the product from
 * Product.getName().
 */
package norterex;

public final class CrashDialogTexts {
	public static String getHeading() {
		return Product.getName() + " crashed";
	}

	public static String getMessage() {
		return "The last run of " + Product.getName() + " crashed the Java VM and left a crash log.";
	}

	public static String getIntro() {
		return "Please send the crash report (the relevant parts of the crash log and, with crash footprints, the details below) so the cause can be fixed. Exit ends " + Product.getName() + ".";
	}
}
