package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class Images {
	/** A system image: not to be disposed. */
	public static Image getDialogImage() {
		return Display.getCurrent().getSystemImage(SWT.ICON_ERROR);
	}
}
