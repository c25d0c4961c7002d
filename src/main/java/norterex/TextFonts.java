/*
 * Creates a new SWT font on the display from a descriptor; each call makes a font that must be
 * disposed.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class TextFonts {
	public static TextFont create(final FontData descriptor, final Display display) {
		return new TextFont(new Font(display, descriptor));
	}
}
