/*
 * A message dialog whose continue button stays disabled while it counts down once a second,
 * showing the seconds left in its label. At zero it enables the button with its plain label.
 * configure replaces the base dialog's options and position.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/** Continue counts the timeout down and closes with 2; any other close gives -1. */
public class TimedDialog extends AppMessageDialog {
	protected int timeout;
	private final String continueLabel;
	private final DialogAction continueAction;

	public TimedDialog(final int style, final int icon, final String title, final int timeout, final String message, final String details, final String continueLabel, final AppWindow owner) {
		super(style, icon, title, message, details, owner);
		this.timeout = timeout;
		this.continueLabel = continueLabel;
		this.continueAction = DialogAction.of(continueLabel, () -> closeWithCode(2));
	}

	public void configure(final DialogOptions options, final DialogPosition position) {
		this.options = options;
		this.position = position;
	}

	@Override
	protected Button createButtons(@NotNull final ButtonBar bar, @NotNull final LayoutHints hints) {
		// The counting label is set first, so the button is sized for it.
		countDown((timeout + 999) / 1000);
		return addButton(continueAction, ButtonType.AFFIRMATION, bar, hints);
	}

	private void countDown(final int seconds) {
		continueAction.setEnabled(seconds <= 0);
		continueAction.setText(seconds <= 0 ? continueLabel : continueLabel + " (" + seconds + ")");
		if (seconds > 0) {
			// Each tick schedules the next one; the disposed check stops the chain once the dialog
			// has closed.
			getShell().getDisplay().timerExec(1000, () -> {
				if (!getShell().isDisposed()) {
					countDown(seconds - 1);
				}
			});
		}
	}
}
