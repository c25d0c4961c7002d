package norterex;

/** Passed on, not read. */
public interface TaskSettings {
}
