/*
 * Caches a bold variant of the system font for one display. getInstance replaces the shared
 * instance when called on a different current display.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class DialogFonts {
	private static DialogFonts instance;
	/**
	 * Bound to the current display of the thread that creates the instance.
	 */
	private final Display display = Display.getCurrent();
	private Font bold;

	public static synchronized DialogFonts getInstance() {
		if (instance == null || instance.display != Display.getCurrent()) {
			instance = new DialogFonts();
		}
		return instance;
	}

	public Font getNormal() {
		return display.getSystemFont();
	}

	public Font getBold() {
		if (bold == null) {
			final FontData[] data = getNormal().getFontData();
			for (final FontData font : data) {
				font.setStyle(SWT.BOLD);
			}
			bold = new Font(display, data);
			// The bold font is disposed together with the display, not by callers.
			display.disposeExec(bold::dispose);
		}
		return bold;
	}
}
