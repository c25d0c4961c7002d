package norterex;

/**
 * Work run off the UI thread by TaskRunner; the result it returns runs on the UI thread.
 */
public interface ProgressTask {
	TaskResult run(TaskProgress monitor, TaskContext context);
}
