package norterex;

/**
 * Where task progress is shown; passed on to TaskRunner.
 */
public interface ProgressListener {
}
