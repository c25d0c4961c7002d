/*
 * Progress task that sends one activation request over HTTP or HTTPS and turns the outcome into a
 * deferred ActivationCallback call. The request carries the product version, the email list and
 * the registration data. The answer is either license bytes or an error message with a code. On an
 * I/O error it asks the user through RetryDialogFactory whether to retry, which loops in place, or
 * to stop.
 */
package norterex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;

final class LicenseRequestTask implements ProgressTask {
	private static final Logger log;
	private final List emails;
	private final byte[] registrationData;
	private final ActivationCallback callback;
	final ProxySettings proxySettings;
	final ProxyCredentials proxyCredentials;
	final AppWindow owner;
	
	public LicenseRequestTask(@NotNull final List emails, @NotNull final byte[] registrationData, @NotNull final ActivationCallback callback,
			@NotNull final ProxySettings proxySettings, @NotNull final ProxyCredentials proxyCredentials, @NotNull final AppWindow owner) {
		this.emails = emails;
		this.registrationData = registrationData;
		this.callback = callback;
		this.proxySettings = proxySettings;
		this.proxyCredentials = proxyCredentials;
		this.owner = owner;
	}
	
	@Override
	public TaskResult run(@NotNull final TaskProgress monitor, @NotNull final TaskContext context) {
		monitor.setText(Texts.withEllipsis("Requesting activation from " + LicenseCheck.getActivationServer()));
		// Counts retries made by the user; the failure dialog offers Open Browser instead of Retry
		// once this reaches 3.
		int i = 0;
		while (true) {
			final ValueHolder dialogMessage = new ValueHolder();
			monitor.setProgress(0L, 1L);
			try {
				ThreadUtil.sleep(0.5);
				final ValueHolder errorMessage = new ValueHolder();
				final ValueHolder errorCode = new ValueHolder();
				final HttpURLConnection connection = (HttpURLConnection) ConnectionFactory.openConnection(new URL(LicenseCheck.getActivationRequestUrl()),
						new ConnectionTimeouts(20000, 20000), this.proxySettings, this.proxyCredentials);
				if (connection instanceof HttpsURLConnection) {
					SslSupport.configure((HttpsURLConnection) connection);
				}
				connection.setDoOutput(true);
				byte[] licenseBytes = null;
				// The request is written as the version in modified UTF-8, the email count as int,
				// each email as UTF, then the data length as int and the data bytes. The response
				// is read while the output stream is still open: a boolean, then on true an int
				// length and that many bytes, otherwise a UTF message and a one-byte code.
				try (final DataOutputStream os = new DataOutputStream(connection.getOutputStream())) {
					os.writeUTF(Product.getVersion());
					os.writeInt(this.emails.size());
					for (final String email : (List<String>) this.emails) {
						os.writeUTF(email);
					}
					os.writeInt(this.registrationData.length);
					os.write(this.registrationData);
					try (final DataInputStream is = new DataInputStream(connection.getInputStream())) {
						if (is.readBoolean()) {
							licenseBytes = new byte[is.readInt()];
							is.readFully(licenseBytes);
						} else {
							errorMessage.set(is.readUTF());
							errorCode.set(is.readByte());
						}
					}
				}
				monitor.setProgress(1L, 1L);
				ThreadUtil.sleep(0.5);
				final String error = (String) errorMessage.get();
				if (error != null || licenseBytes == null) {
					// The results are lambdas, so the callback runs only when the task runner
					// applies the result, not inside run.
					return resultContext -> LicenseRequestTask.this.callback.onError((error != null) ? error : "Unknown error");
				}
				final byte[] finalBytes = licenseBytes;
				return resultContext -> LicenseRequestTask.this.callback.onLicenseReceived(finalBytes);
			} catch (IOException exception) {
				LicenseRequestTask.log.warn(exception.getMessage(), (Throwable) exception);
				dialogMessage.set(
						"A problem has occurred while trying to request the license key from " + LicenseCheck.getActivationServer() + ".");
				monitor.setProgress(0L, 1L);
				// Blocks until the failure dialog closes. Code 8 is its Retry button, which loops
				// with i increased; 4 leads to onRetry, and any other result leads to onCancel.
				final int retryResult = new RetryDialogFactory(this, dialogMessage, i).openAndWait();
				if (retryResult == 8) {
					++i;
					continue;
				}
				if (retryResult == 4) {
					return resultContext -> LicenseRequestTask.this.callback.onRetry();
				}
				return resultContext -> LicenseRequestTask.this.callback.onCancel();
			}
		}
	}
	
	static {
		log = LoggerFactory.getLogger("deepgit.license");
	}
}
