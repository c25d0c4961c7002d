package norterex;

/** Runs off the UI thread (TaskRunner); its result runs on the UI thread. */
public interface ProgressTask {
	TaskResult run(TaskProgress monitor, TaskContext context);
}
