package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the failure dialog for an I/O error. The message must be set before this runs, since
 * Checks.notNull rejects null.
 */
class RetryDialogFactory extends DialogLauncher {
	final ValueHolder message;
	final int attempt;
	final LicenseRequestTask task;

	RetryDialogFactory(final LicenseRequestTask task, final ValueHolder message, final int attempt) {
		this.task = task;
		this.message = message;
		this.attempt = attempt;
	}
	
	@Override
	@NotNull
	protected BaseDialog createDialog() {
		final ActivationFailureDialog dialog = new ActivationFailureDialog("Activation", (String) Checks.notNull(this.message.get()),
				this.attempt, this.task.owner, LicenseCheck.getActivationUrl(), this.task.proxySettings, this.task.proxyCredentials);
		return dialog;
	}
}
