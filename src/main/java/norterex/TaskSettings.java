package norterex;

/**
 * Settings handed to a task; passed on, not read.
 */
public interface TaskSettings {
}
