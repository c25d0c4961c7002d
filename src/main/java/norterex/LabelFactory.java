/*
 * Builds labels with the given text and font; the width overload makes a wrapping label whose grid
 * data fixes its width, so the text breaks into lines.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class LabelFactory {
	public static Label createLabel(final String text, final Font font, final Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(font);
		return label;
	}

	public static Label createLabel(final String text, final Font font, final int width, final Composite parent) {
		// SWT.WRAP only breaks lines once the width is bounded, which the width hint below does;
		// GridData takes effect only under a GridLayout parent.
		final Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setFont(font);
		label.setLayoutData(new GridData(width, SWT.DEFAULT));
		return label;
	}
}
