/*
 * Wraps an SWT Font; whoever holds it must call dispose to free the font.
 */
package norterex;

import org.eclipse.swt.graphics.Font;

public final class TextFont {
	private final Font font;

	TextFont(final Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void dispose() {
		font.dispose();
	}
}
