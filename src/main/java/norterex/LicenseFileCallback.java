/*
 * Callback for commercial activation requests. It stores the server's license bytes in the
 * activation file, replacing any earlier content, and reports success or failure in message boxes.
 * Retry and cancel need no action here.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class LicenseFileCallback implements ActivationCallback {
	final File activationFile;
	final AppWindow owner;

	LicenseFileCallback(final File activationFile, final AppWindow mainWindow) {
		this.activationFile = activationFile;
		this.owner = mainWindow;
	}
	
	@Override
	public void onLicenseReceived(final byte[] licenseBytes) {
		try {
			// The file is written before the success box is shown; an IOException from opening,
			// writing or closing it shows a failure box instead.
			try (final FileOutputStream os = new FileOutputStream(LicenseFileCallback.this.activationFile)) {
				os.write(licenseBytes);
			}
			MessageBoxes.showInfo("Activation Succeeded", "Thank you for activating " + Product.getName() + "!", Product.getName() + " is activated now. The activation file is stored at "
					+ LicenseFileCallback.this.activationFile.getAbsolutePath() + ".", false, LicenseFileCallback.this.owner);
		} catch (IOException e) {
			LicenseCheck.log.warn(e.getMessage(), (Throwable) e);
			showFailure("Activation file could not be written to your disk.", "Details: " + e.getMessage());
		}
	}
	
	@Override
	public void onError(final String error) {
		showFailure("Activation of " + Product.getName() + " has failed", "Details: " + error);
	}
	
	@Override
	public void onRetry() {
	}
	
	@Override
	public void onCancel() {
	}
	
	/**
	 * Shared error box for write failures and server errors.
	 */
	private void showFailure(final String description, final String details) {
		MessageBoxes.showError("Activation Failed", description, details, false, this.owner);
	}
}
