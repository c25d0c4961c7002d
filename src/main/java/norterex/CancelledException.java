package norterex;

/**
 * The user cancelled a prompt the action needed.
 */
public final class CancelledException extends ActionFailedException {
	public CancelledException() {
		super("The action was cancelled.");
	}
}
