package norterex;

/**
 * What a ProgressTask leaves to do on the UI thread.
 */
public interface TaskResult {
	void run(TaskContext context);
}
