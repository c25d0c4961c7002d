package norterex;

/**
 * Shows a running task's state.
 */
public interface TaskProgress {
	void setText(String text);

	void setProgress(long done, long total);
}
