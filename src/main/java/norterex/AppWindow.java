package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * An application window: wraps its SWT shell.
 */
public class AppWindow implements DialogContext {
	private final Shell shell;

	public AppWindow(final Shell shell) {
		this.shell = shell;
	}

	@Override
	public Shell getShell() {
		return shell;
	}
}
