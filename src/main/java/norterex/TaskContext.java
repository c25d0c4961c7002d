package norterex;

/** Where a task runs; passed on, not read. */
public interface TaskContext {
}
