/*
 * Signals that an action was cancelled, with a fixed message.
 */
package norterex;

public final class CancelledException extends ActionFailedException {
	public CancelledException() {
		super("The action was cancelled.");
	}
}
