package norterex;

/** An editor's value changed. */
public final class EditorEvent {
}
