/*
 * Activate button for ActivationDialog: closes the dialog with code 2, then queues the dialog's
 * request task to run through TaskRunner via Gui.asyncExec.
 */
package norterex;

class ActivateButtonAction extends DialogAction {
	final ActivationDialog dialog;

	ActivateButtonAction(final ActivationDialog activationDialog, final String label) {
		super(label);
		this.dialog = activationDialog;
	}
	
	@Override
	protected void onActivate() {
		this.dialog.closeWithCode(2);
		Gui.asyncExec(() -> TaskRunner.run(this.dialog.task, this.dialog.progressListener, "Activating " + Product.getName(), false, false, this.dialog.getWindow()));
	}
}
