/*
 * Holds the one SWT display and main window, built by create and then reached anywhere through the
 * static getInstance, which passes the stored instance through Checks.notNull. The static
 * asyncExec and syncExec send work to the display's thread, and syncExec runs the task at once
 * when the caller is already on that thread.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** The SWT display and the main window; also the window manager. */
public final class Gui implements ProgressListener, ActionCallback, ActionMonitor {
	private static Gui instance;
	private final Display display;
	private final AppWindow mainWindow;

	private Gui(final Display display, final AppWindow mainWindow) {
		this.display = display;
		this.mainWindow = mainWindow;
	}

	public static synchronized Gui create(final String title) {
		// Reuses the display bound to the calling thread if there is one, so create also works on
		// a thread that already owns a display.
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		final Shell shell = new Shell(display);
		shell.setText(title);
		// Each call replaces the shared instance, so later getInstance callers see the newest
		// window.
		instance = new Gui(display, new AppWindow(shell));
		return instance;
	}

	public static synchronized Gui getInstance() {
		return Checks.notNull(instance);
	}

	public static Gui getWindowManager() {
		return getInstance();
	}

	public Display getDisplay() {
		return display;
	}

	public AppWindow getMainWindow() {
		return mainWindow;
	}

	public AppWindow getActiveWindow() {
		final Shell active = display.getActiveShell();
		// Another shell gets a fresh AppWindow wrapper on each call; with no active shell, or with
		// the main shell active, the main window is returned.
		return active != null && active != mainWindow.getShell() ? new AppWindow(active) : mainWindow;
	}

	public static void asyncExec(final Runnable runnable) {
		getInstance().display.asyncExec(runnable);
	}

	public static void syncExec(final Runnable runnable) {
		final Display display = getInstance().display;
		// Running inline on the display thread avoids queuing a syncExec for the very thread that
		// would be waiting on it.
		if (display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}
}
