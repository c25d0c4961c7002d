/*
 * Supplies a text component's settings, colors, style, font, tab size and layout options, and lets
 * components register and unregister as listeners.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

public interface TextComponentConfig {
	ApplicationSettings getSettings();

	ColorProvider getColorProvider();

	StyleProvider getStyleProvider();

	TextFont createFont(Display display);

	void addListener(TextComponent component);

	void removeListener(TextComponent component);

	EditorColors getEditorColors();

	int getTabSize();

	TextLayoutOptions getLayoutOptions();
}
