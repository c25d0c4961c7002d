package norterex;

/** Only passed on. */
public interface EditorColors {
}
