/*
 * Notification kinds, each carrying the SWT system icon constant shown for it.
 */
package norterex;

import org.eclipse.swt.SWT;

public enum NotificationType {
	INFO(SWT.ICON_INFORMATION);

	final int icon;

	NotificationType(final int icon) {
		this.icon = icon;
	}
}
