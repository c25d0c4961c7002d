/*
 * On the UI thread, run opens the dialog, which serves the task as both progress sink and context,
 * and then starts the worker. The worker posts back to the UI thread to close the dialog and then
 * run the result. A RuntimeException is logged and shown as an error, and the dialog is still
 * closed, with no result run.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Runs a ProgressTask on a worker thread behind a progress dialog, then its result on the UI thread. */
public final class TaskRunner {
	private static final Logger log = LoggerFactory.getLogger("norterex.task");

	// on the UI thread; a cancelable run's Cancel interrupts the worker
	public static void run(@NotNull final ProgressTask task, @NotNull final ProgressListener listener, @NotNull final String title, final boolean modal,
			final boolean cancelable, final AppWindow owner) {
		final ProgressDialog dialog = new ProgressDialog(title, modal, cancelable, owner);
		final Thread worker = new Thread(() -> {
			TaskResult result = null;
			try {
				result = task.run(dialog, dialog);
			} catch (RuntimeException e) {
				log.error(title, e);
				Gui.asyncExec(() -> MessageBoxes.showError(title, title + " has failed.", String.valueOf(e.getMessage()), false, owner));
			}
			final TaskResult finalResult = result;
			Gui.asyncExec(() -> {
				// Closing with 2 does not interrupt the worker; only -1 from a cancelable dialog
				// does.
				dialog.closeWithCode(2);
				if (finalResult != null) {
					finalResult.run(dialog);
				}
			});
		}, title);
		// As a daemon, a task that hangs does not keep the JVM alive at exit.
		worker.setDaemon(true);
		// The listener is registered before the worker starts. An interrupt only sets the worker's
		// flag, so the task must check it to stop.
		dialog.open(code -> {
			if (code == -1 && cancelable) {
				worker.interrupt();
			}
		});
		worker.start();
	}

	private static final class ProgressDialog extends BaseDialog implements TaskProgress, TaskContext {
		private final ProgressPanel panel = new ProgressPanel("");
		private final boolean cancelable;
		/**
		 * Volatile, because the worker writes these fields and update reads them on the UI thread.
		 */
		private volatile String text = "";
		private volatile int percent;

		ProgressDialog(final String title, final boolean modal, final boolean cancelable, final AppWindow owner) {
			super(SWT.TITLE | SWT.BORDER, modal, owner);
			this.cancelable = cancelable;
			setTitle(title);
			options = new DialogOptions(false, false, cancelable);
		}

		@NotNull
		@Override
		protected Control createDialogArea(@NotNull final Composite parent) {
			return panel.create(parent);
		}

		@Override
		protected void configureButtons(@NotNull final ButtonBar buttonBar) {
			if (cancelable) {
				setFocusButton(buttonBar.addButton(cancelAction, ButtonType.CANCEL));
			}
		}

		@Override
		public void setText(final String text) {
			this.text = text;
			Gui.asyncExec(this::update);
		}

		@Override
		public void setProgress(final long done, final long total) {
			// Multiplies before dividing, in long: 3 of 8 gives 37, and a total of zero or less
			// gives 0.
			percent = total > 0 ? (int) (100 * done / total) : 0;
			Gui.asyncExec(this::update);
		}

		private void update() {
			panel.set(text, percent);
		}
	}
}
