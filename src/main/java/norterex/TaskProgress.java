/*
 * Receives a task's status text and its progress as done of total.
 */
package norterex;

public interface TaskProgress {
	void setText(String text);

	void setProgress(long done, long total);
}
