/*
 * Progress dialog for an archive export that also acts as the task's settings and failure
 * callback. export builds the copy task, starts it on its own thread, then blocks in open() until
 * the dialog closes and returns that code. The dialog has no buttons, so only the task ends it:
 * finish closes it with a code, and taskFailed closes it with -1 and shows an error.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The export's progress dialog (closes with 2 when done), settings and failure callback. */
public final class ArchiveTaskOwner extends BaseDialog implements TaskSettings, TaskCallback {
	final ProgressPanel progressPanel;
	private final AppWindow owner;

	public ArchiveTaskOwner(@NotNull final String title, @NotNull final AppWindow owner) {
		super(67616, true, owner);
		this.owner = owner;
		progressPanel = new ProgressPanel(title);
		options = new DialogOptions(false, false, false);
		setTitle(title);
	}

	/** Returns the code the dialog closed with. */
	public int export(@NotNull final File source, @NotNull final File target, @Nullable final File directory) {
		final ArchiveCopyTask task = new ArchiveCopyTask(this, Product.getName(), Product.getVersion(), System.getProperty("user.name"), directory,
				System.getProperty("os.name"), System.getProperty("java.version"), 1, source.getName(), target, this, this, owner, source);
		// Starting the thread through asyncExec runs it only once open() is dispatching events, so
		// the shell already exists when the task reports back.
		Gui.asyncExec(() -> Thread.ofPlatform().name("archive-export").start(task));
		return open();
	}

	void finish(final int code) {
		closeWithCode(code);
	}

	@Override
	public void taskFailed(final String message) {
		finish(-1);
		// The error box is owned by the main window, because this dialog's shell was just
		// disposed.
		MessageBoxes.showError(progressPanel.getTitle(), message, null, true, owner);
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		return progressPanel.create(parent);
	}

	@Override
	protected void configureButtons(@NotNull final ButtonBar buttonBar) {
		// none: the dialog closes when the task ends
	}
}
