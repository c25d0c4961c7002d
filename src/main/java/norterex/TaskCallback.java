package norterex;

/**
 * Told when a task fails; called on the UI thread.
 */
public interface TaskCallback {
	void taskFailed(String message);
}
