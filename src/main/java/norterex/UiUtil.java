/*
 * SWT helpers for display scaling and copying text to the clipboard.
 */
package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public final class UiUtil {
	public static int getScale(final Control control) {
		// The scale is DPI over 96, rounded and at least 1: 144 DPI gives 2, and 120 gives 1.
		return Math.max(1, Math.round(control.getDisplay().getDPI().x / 96f));
	}

	public static void copyToClipboard(final String text, final Display display) {
		final Clipboard clipboard = new Clipboard(display);
		clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		clipboard.dispose();
	}
}
