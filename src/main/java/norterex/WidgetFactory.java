/*
 * Creates plain SWT widgets with no style bits under the given parent: an empty composite, or a
 * label that shows an image.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class WidgetFactory {
	public static Composite createComposite(final Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	public static Label createImageLabel(final Image image, final Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setImage(image);
		return label;
	}
}
