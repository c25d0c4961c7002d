/*
 * Opens a dialog with host, port, user and password fields filled from the failure dialog's proxy
 * settings and credentials. Editing the port shows an error message while it is not a valid port,
 * and OK writes the fields back, storing an empty user or password as null.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Edits the proxy settings; OK stores them and closes the failure dialog with 8 to send again. */
final class ProxyAction extends DialogAction {
	private final ActivationFailureDialog dialog;

	ProxyAction(@NotNull final ActivationFailureDialog dialog, final String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	protected void onActivate() {
		final ProxySettings settings = dialog.proxySettings;
		final ProxyCredentials credentials = dialog.proxyCredentials;
		// In order: host, port, user, password; shared by createContent, port and onOk.
		final Text[] fields = new Text[4];
		final BasicDialog proxy = new BasicDialog(SWT.DIALOG_TRIM, "HTTP Proxy", "Leave the host empty to connect directly.", dialog.getWindow()) {
			@NotNull
			@Override
			protected Control createContent(@NotNull final Composite composite) {
				final Composite area = new Composite(composite, SWT.NONE);
				area.setLayout(new GridLayout(2, false));
				final String[] labels = {"Host:", "Port:", "User:", "Password:"};
				// The port is shown as number text, and null values become empty fields.
				final String[] values = {settings.getHost(), String.valueOf(settings.getPort()), credentials.getUser(), credentials.getPassword()};
				for (int i = 0; i < 4; i++) {
					new Label(area, SWT.NONE).setText(labels[i]);
					fields[i] = new Text(area, i == 3 ? SWT.BORDER | SWT.PASSWORD : SWT.BORDER);
					fields[i].setText(values[i] != null ? values[i] : "");
					fields[i].setLayoutData(new GridData(250, SWT.DEFAULT));
				}
				// The check runs on each edit and clears the message once the port is valid.
				fields[1].addListener(SWT.Modify, e -> setErrorMessage(port() < 0 ? "The port must be from 1 to 65535." : null));
				return area;
			}

			private int port() {
				final String text = fields[1].getText().trim();
				// Only one to five digits are parsed, so "8080" gives 8080, while "80a", "" or
				// "123456" give -1; the range check then turns 0 or 70000 into -1 as well.
				final int port = text.matches("\\d{1,5}") ? Integer.parseInt(text) : -1;
				return port > 0 && port < 65536 ? port : -1;
			}

			@Override
			protected void onOk() {
				// An invalid port is saved as -1, and the host is stored as typed, without
				// trimming.
				settings.set(fields[0].getText(), port());
				credentials.set(fields[2].getText().isEmpty() ? null : fields[2].getText(), fields[3].getText().isEmpty() ? null : fields[3].getText());
				super.onOk();
			}
		};
		proxy.setTitle("Proxy");
		// Only a return value of 2 closes the failure dialog, with code 8.
		if (proxy.open() == 2) {
			dialog.closeWithCode(8);
		}
	}
}
