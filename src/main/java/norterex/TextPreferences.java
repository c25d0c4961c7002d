/*
 * Reads the text preferences from the settings on each call, so every value reflects the current
 * settings. The object serves as its own appearance and editor colors. The font defaults to
 * Monospace at size 10.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/** The text preferences in the settings. */
public final class TextPreferences implements StyleProvider, EditorColors {
	private final ApplicationSettings settings;

	public TextPreferences(final ApplicationSettings settings) {
		this.settings = settings;
	}

	public StyleProvider getAppearance() {
		return this;
	}

	@Override
	public int getTabSize() {
		// A stored tab size below 1 is raised to 1, so 0 gives 1; an unset size gives 4.
		return Math.max(1, settings.getInt(PreferencesController.TAB_SIZE, 4));
	}

	@Override
	public EditorColors getEditorColors() {
		return this;
	}

	public FontData getFontDescriptor() {
		return new FontData(settings.getString("text.font", "Monospace"), settings.getInt("text.fontSize", 10), SWT.NORMAL);
	}

	public TextLayoutOptions getOptions() {
		return new TextLayoutOptions(getTabSize());
	}

	public TextLayoutOptions getLayoutOptions() {
		return getOptions();
	}
}
