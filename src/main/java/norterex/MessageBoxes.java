/*
 * Both public methods build an AppMessageDialog with the matching icon and open it, either with
 * the plain open or with OptionHandler.DUMMY.
 */
package norterex;

/** Info and error boxes; modal ones wait until they are closed. */
public final class MessageBoxes {
	public static void showInfo(final String title, final String message, final String details, final boolean modal, final AppWindow owner) {
		show(AppMessageDialog.ICON_INFO, title, message, details, modal, owner);
	}

	public static void showError(final String title, final String message, final String details, final boolean modal, final AppWindow owner) {
		show(AppMessageDialog.ICON_ERROR, title, message, details, modal, owner);
	}

	private static void show(final int icon, final String title, final String message, final String details, final boolean modal, final AppWindow owner) {
		final AppMessageDialog dialog = new AppMessageDialog(icon, title, message, details, owner);
		if (modal) {
			dialog.open();
		} else {
			// The handler form is used for non-modal boxes, and DUMMY ignores whichever option is
			// chosen.
			dialog.open(OptionHandler.DUMMY);
		}
	}
}
