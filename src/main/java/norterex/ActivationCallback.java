/*
 * Outcomes of a license request: license bytes, error message, retry or cancel.
 */
package norterex;

public interface ActivationCallback {
	void onLicenseReceived(byte[] licenseBytes);
	
	void onError(String message);
	
	void onRetry();
	
	void onCancel();
}
