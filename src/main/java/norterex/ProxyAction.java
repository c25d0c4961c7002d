package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Edits the proxy settings of a failed request; OK stores them and closes the failure dialog with
 * 8, so the request is sent again.
 */
final class ProxyAction extends DialogAction {
	private final ActivationFailureDialog dialog;

	ProxyAction(@NotNull final ActivationFailureDialog dialog, final String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	protected void onActivate() {
		if (new ProxyDialog(dialog.proxySettings, dialog.proxyCredentials, dialog.getWindow()).open() == 2) {
			dialog.closeWithCode(8);
		}
	}

	private static final class ProxyDialog extends BasicDialog {
		private final ProxySettings settings;
		private final ProxyCredentials credentials;
		private Text host;
		private Text port;
		private Text user;
		private Text password;

		ProxyDialog(final ProxySettings settings, final ProxyCredentials credentials, final AppWindow parent) {
			super(SWT.DIALOG_TRIM, "HTTP Proxy", "Leave the host empty to connect directly.", parent);
			this.settings = settings;
			this.credentials = credentials;
			setTitle("Proxy");
		}

		@NotNull
		@Override
		protected Control createContent(@NotNull final Composite composite) {
			final Composite area = new Composite(composite, SWT.NONE);
			area.setLayout(new GridLayout(2, false));
			host = field(area, "Host:", SWT.BORDER, settings.getHost());
			port = field(area, "Port:", SWT.BORDER, String.valueOf(settings.getPort()));
			user = field(area, "User:", SWT.BORDER, credentials.getUser());
			password = field(area, "Password:", SWT.BORDER | SWT.PASSWORD, credentials.getPassword());
			port.addListener(SWT.Modify, e -> setErrorMessage(parsePort() < 0 ? "The port must be a number from 1 to 65535." : null));
			return area;
		}

		private static Text field(final Composite parent, final String label, final int style, final String value) {
			new Label(parent, SWT.NONE).setText(label);
			final Text text = new Text(parent, style);
			text.setText(value != null ? value : "");
			text.setLayoutData(new GridData(250, SWT.DEFAULT));
			return text;
		}

		private int parsePort() {
			try {
				final int value = Integer.parseInt(port.getText().trim());
				return value > 0 && value < 65536 ? value : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		@Override
		protected void onOk() {
			settings.set(host.getText(), parsePort());
			credentials.set(user.getText().isEmpty() ? null : user.getText(), password.getText().isEmpty() ? null : password.getText());
			super.onOk();
		}
	}
}
