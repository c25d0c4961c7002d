/*
 * Lays out dialog buttons in a row at the end of the parent grid. Each added button is bound to
 * its action, and Cancel buttons are moved to the front.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** The dialog's buttons; Cancel goes first, as GTK orders them. */
public final class ButtonBar {
	private final Composite composite;

	ButtonBar(final Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		final RowLayout layout = new RowLayout();
		// With pack off, RowLayout gives every button the same size.
		layout.pack = false;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
	}

	public Button addButton(final DialogAction action, final ButtonType type) {
		final Button button = new Button(composite, SWT.PUSH);
		action.bind(button);
		if (type == ButtonType.CANCEL) {
			// moveAbove(null) makes it the first child, so it precedes buttons added both before
			// and after it.
			button.moveAbove(null);
		}
		return button;
	}
}
