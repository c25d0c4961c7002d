/*
 * Warning dialog that RetryDialogFactory opens when an activation request hits an I/O error. It
 * offers proxy settings, opening the manual activation page in a browser, retrying or cancelling,
 * and its hint text names the manual activation address.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ActivationFailureDialog extends AppMessageDialog {
	private final DialogAction openBrowserAction;
	/**
	 * Number of retries already made for this request: with 0, 1 or 2 the Retry button is
	 * returned, and from 3 on the Open Browser button is returned.
	 */
	private final int retryCount;
	final ProxySettings proxySettings;
	final ProxyCredentials proxyCredentials;
	
	public ActivationFailureDialog(final String title, final String message, final int retryCount, @NotNull final AppWindow owner, final String manualActivationUrl,
			@NotNull final ProxySettings proxySettings, @NotNull final ProxyCredentials proxyCredentials) {
		super(AppMessageDialog.ICON_WARNING, title, message, "Please make sure that no firewall is blocking the request " + "and try again. If it keeps failing over hours, you may manually activate "
				+ Product.getName() + " at " + manualActivationUrl + ".", owner);
		this.proxySettings = proxySettings;
		this.retryCount = retryCount;
		this.proxyCredentials = proxyCredentials;
		this.openBrowserAction = new OpenBrowserAction(this, "Open Browser", manualActivationUrl, title, owner);
	}
	
	@Override
	protected Button createButtons(@NotNull final ButtonBar composite, @NotNull final LayoutHints context) {
		this.addButton(new ProxyAction(this, Texts.withEllipsis("Proxy")), ButtonType.AFFIRMATION, composite, context);
		final Button openBrowserButton = this.addButton(this.openBrowserAction, ButtonType.AFFIRMATION, composite, context);
		// Retry closes with code 8, which LicenseRequestTask treats as sending the request again;
		// Cancel closes with -1.
		final Button retryButton = this.addButton("Retry", 8, ButtonType.AFFIRMATION, composite, context);
		this.addButton(Texts.cancel(), -1, ButtonType.CANCEL, composite, null);
		// after a few failed attempts, suggest manual activation in the browser
		return (this.retryCount < 3) ? retryButton : openBrowserButton;
	}
}
