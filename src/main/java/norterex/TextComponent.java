/*
 * A text view that takes new layout options and can be refreshed.
 */
package norterex;

public interface TextComponent {
	void applyOptions(TextLayoutOptions options);

	void refresh();
}
