/*
 * Immutable layout options holding the tab size.
 */
package norterex;

public final class TextLayoutOptions {
	public final int tabSize;

	TextLayoutOptions(final int tabSize) {
		this.tabSize = tabSize;
	}
}
