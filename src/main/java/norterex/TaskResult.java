/*
 * Work run once a task has finished, given the task's context.
 */
package norterex;

public interface TaskResult {
	void run(TaskContext context);
}
