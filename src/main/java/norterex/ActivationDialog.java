/*
 * Timed prompt asking the user to activate the product for one email address, with a link to the
 * activation page as an alternative. It keeps the request task and progress listener at package
 * level so that its Activate button can close the dialog and then start the task.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ActivationDialog extends TimedDialog {
	final ProgressTask task;
	final ProgressListener progressListener;
	
	public ActivationDialog(@NotNull final String email, @NotNull final String url, @NotNull final ProgressTask task,
			@NotNull final ProgressListener progressListener, final int timeout, @NotNull final AppWindow owner) {
		super(67616, ICON_INFO, Product.getName() + " Activation", timeout, Product.getName() + " needs to be activated",
				"Please activate " + Product.getName() + " for your email address '" + email + "'.\n" + "\n"
						+ "Alternatively, you may activate at [" + url + " www.vendor.example].",
				"Continue", owner);
		this.task = task;
		this.progressListener = progressListener;
		this.configure(new DialogOptions(false, false, false), new DialogPosition());
	}
	
	@Override
	protected Button createButtons(@NotNull final ButtonBar composite, @NotNull final LayoutHints context) {
		// Activate is added before the superclass buttons and is the one returned, not any button
		// the superclass adds.
		final Button button = this.addButton(new ActivateButtonAction(this, "Activate"), ButtonType.AFFIRMATION, composite, context);
		super.createButtons(composite, context);
		return button;
	}
}
