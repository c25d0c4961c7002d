package norterex;

/** An editor's value changed. */
public final class EditorEvent {
	public final Object source;

	EditorEvent(final Object source) {
		this.source = source;
	}
}
