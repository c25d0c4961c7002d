/*
 * Shows notifications as rows in a composite under the given parent. add skips a notification
 * whose id holds "dismissed" in the settings; otherwise it builds a row from the display flags and
 * the buildContent text and records that row on the notification. remove disposes the row, and
 * dismiss first stores the dismissal, so later add calls skip that id.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

/** The notification area: a row per notification, its content as a Link; dismissed ids kept in the settings. */
public final class NotificationManager implements NotificationHost {
	private final Composite area;
	private final ApplicationSettings settings;

	public NotificationManager(final Composite parent, final ApplicationSettings settings) {
		this.settings = settings;
		area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout());
		area.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
	}

	@Override
	public void add(final Notification notification) {
		if ("dismissed".equals(settings.getString(notification.id, null))) {
			return;
		}
		final int flags = notification.displayFlags;
		// Flag 4 gives the row a border; flags 5 draw both an icon and a border.
		final Composite row = new Composite(area, (flags & 4) != 0 ? SWT.BORDER : SWT.NONE);
		row.setLayout(new GridLayout(2, false));
		row.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		if ((flags & 1) != 0) {
			new Label(row, SWT.NONE).setImage(area.getDisplay().getSystemImage(notification.type.icon));
		}
		final Composite content = new Composite(row, SWT.NONE);
		content.setLayout(new GridLayout());
		// Without an icon the content spans both grid columns and takes the row's full width.
		content.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, (flags & 1) != 0 ? 1 : 2, 1));
		if ((flags & 2) != 0 && notification.title != null) {
			new Label(content, SWT.NONE).setText(notification.title);
		}
		final RichTextBuilder text = new RichTextBuilder();
		notification.buildContent(text);
		final Link link = new Link(content, SWT.WRAP);
		link.setText(text.toString());
		link.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// The selection event's text identifies the clicked link and is passed on as the link id.
		link.addListener(SWT.Selection, e -> notification.onLinkClicked(e.text));
		notification.row = row;
		// Lays out again from the area's parent, all descendants included, so the new row gets its
		// size.
		area.getParent().layout(true, true);
	}

	// callers pass delay 0
	@Override
	public void remove(final Notification notification, final int delayMillis) {
		final Composite row = notification.row;
		// A row that was never added or is already disposed is left alone, so removing twice does
		// no harm.
		if (row != null && !row.isDisposed()) {
			row.dispose();
			area.getParent().layout(true, true);
		}
	}

	@Override
	public void dismiss(final Notification notification) {
		// Stored under the notification id with the exact value that add checks for.
		settings.setString(notification.id, "dismissed");
		remove(notification, 0);
	}
}
