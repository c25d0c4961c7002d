package norterex;

/** Told on the UI thread when a task fails. */
public interface TaskCallback {
	void taskFailed(String message);
}
