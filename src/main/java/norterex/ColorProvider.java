/*
 * Gives access to the editor colors through one getter.
 */
package norterex;

public interface ColorProvider {
	EditorColors getEditorColors();
}
