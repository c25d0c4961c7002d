/*
 * A shared instance sets a button's grid width hint to its natural width, but never less than 80
 * scaled pixels.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

/** Gives buttons outside a button bar the minimum button width. */
public final class ButtonDecorator {
	private static final ButtonDecorator INSTANCE = new ButtonDecorator();

	public static ButtonDecorator getInstance() {
		return INSTANCE;
	}

	public void decorate(final Button button) {
		// With scale 2 and a natural width of 120, the hint is max(160, 120) = 160.
		button.setLayoutData(new GridData(Math.max(80 * UiUtil.getScale(button), button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), SWT.DEFAULT));
	}
}
