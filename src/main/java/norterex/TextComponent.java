package norterex;

/** A text widget that follows the text preferences. */
public interface TextComponent {
	void applyOptions(TextLayoutOptions options);

	void refresh();
}
