package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs a dialog modally on the UI thread, also when called from a worker. */
public abstract class DialogLauncher {
	@NotNull
	protected abstract BaseDialog createDialog();

	public int openAndWait() {
		final int[] code = {-1};
		Gui.syncExec(() -> code[0] = createDialog().open());
		return code[0];
	}

	public boolean show() {
		return openAndWait() == 2;
	}
}
