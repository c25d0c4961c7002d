package norterex;

/** The colours of text components; only passed on (see TextPreferences). */
public interface EditorColors {
}
