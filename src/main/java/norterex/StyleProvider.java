/*
 * Adds a tab size to the colors of a ColorProvider.
 */
package norterex;

public interface StyleProvider extends ColorProvider {
	int getTabSize();
}
