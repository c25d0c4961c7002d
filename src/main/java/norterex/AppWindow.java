/*
 * Wraps an SWT shell so it can be used as a dialog context and owner.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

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
