/*
 * Creates a push button under any parent and binds it to an action, which then sets its text and
 * enabled state.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class ButtonFactory {
	public static Button createButton(final DialogAction action, final Composite parent) {
		final Button button = new Button(parent, SWT.PUSH);
		action.bind(button);
		return button;
	}
}
