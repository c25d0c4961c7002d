package norterex;

/** How a dialog may be handled: resized, closed from its title bar, closed by Escape. */
public final class DialogOptions {
	final boolean resizable;
	final boolean closable;
	final boolean escapeCloses;

	public DialogOptions() {
		this(false, true, true);
	}

	public DialogOptions(final boolean resizable, final boolean closable, final boolean escapeCloses) {
		this.resizable = resizable;
		this.closable = closable;
		this.escapeCloses = escapeCloses;
	}
}
