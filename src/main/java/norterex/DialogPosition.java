package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/** Places a dialog centred over its owner, or over the screen without one. */
public final class DialogPosition {
	void apply(final Shell dialog, final Shell owner) {
		final Rectangle area = owner != null && owner.isVisible() ? owner.getBounds() : dialog.getDisplay().getPrimaryMonitor().getBounds();
		final Rectangle size = dialog.getBounds();
		dialog.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
	}
}
