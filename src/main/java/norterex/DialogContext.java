/*
 * Gives access to the shell a dialog belongs to.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

public interface DialogContext {
	Shell getShell();
}
