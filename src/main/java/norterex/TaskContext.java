package norterex;

/**
 * Where a task runs (its progress dialog); passed on to the task and its result.
 */
public interface TaskContext {
}
