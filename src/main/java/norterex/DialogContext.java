package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Something a dialog can be opened over.
 */
public interface DialogContext {
	Shell getShell();
}
