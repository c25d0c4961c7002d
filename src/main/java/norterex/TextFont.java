package norterex;

import org.eclipse.swt.graphics.Font;

/** A font made for a text component; the component disposes it. */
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
