package norterex;

import org.eclipse.swt.widgets.Display;

/** The text preferences as text components see them; registered components get every change. */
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
