/*
 * Builds a timed info dialog whose heading comes from the message's first line and whose body is
 * the remaining text, trimmed; a null title falls back to the product name.
 */
package norterex;

/** A timed notice; the message's first line, between asterisks, is the heading. */
public final class NoticeDialog extends TimedDialog {
	public NoticeDialog(final String title, final String message, final int timeout, final boolean modal, final AppWindow parent) {
		// The style value depends on modal. The body starts after the first newline, so a message
		// with no newline becomes the whole body, with an empty heading.
		super(modal ? 67616 : 2144, ICON_INFO, title != null ? title : Product.getName(), timeout, heading(message), message.substring(message.indexOf('\n') + 1).trim(), ChineseMode.text("Continue", "\u7ee7\u7eed"), parent);
		configure(new DialogOptions(), new DialogPosition());
	}

	private static String heading(final String message) {
		final String first = message.substring(0, Math.max(0, message.indexOf('\n')));
		// Asterisks are stripped only when both ends have one and the line is longer than one
		// character: "*Update*" gives "Update", while "*" stays as it is.
		return first.length() > 1 && first.startsWith("*") && first.endsWith("*") ? first.substring(1, first.length() - 1) : first;
	}
}
