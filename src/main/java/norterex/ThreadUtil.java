/*
 * Sleeps, and on interruption restores the thread's interrupt flag instead of throwing; 1.5
 * seconds becomes 1500 ms.
 */
package norterex;

public final class ThreadUtil {
	public static void sleep(final long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void sleep(final double seconds) {
		sleep((long) (seconds * 1000));
	}
}
