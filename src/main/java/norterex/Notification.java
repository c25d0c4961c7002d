/*
 * Base for a notice that a NotificationHost shows. Subclasses set display flags in init and write
 * their text with links in buildContent, and show runs init before handing the notice to the host.
 * Link clicks come back through onLinkClicked, where "close" removes the row and "dismiss" asks
 * the host to record the dismissal.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A notice in the notification area. Display flags: 1 icon, 2 title, 4 border. Callers pass no details nor callback. */
public abstract class Notification {
	/**
	 * The id also names the setting under which NotificationManager stores a dismissal.
	 */
	final String id;
	final String title;
	final NotificationType type;
	private final boolean dismissable;
	private final NotificationHost host;
	int displayFlags;
	/**
	 * Set by the host when it builds the row; isShown reads it.
	 */
	Composite row;

	protected Notification(final String id, final String details, final String title, final NotificationType type, final NotificationCallback callback, final boolean dismissable, final NotificationHost host) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.dismissable = dismissable;
		this.host = host;
	}

	public abstract void buildContent(@NotNull RichTextBuilder text);

	protected abstract void init();

	protected final void setDisplayFlags(final int flags) {
		displayFlags = flags;
	}

	/**
	 * init runs first because the host reads displayFlags while it builds the row.
	 */
	public void show() {
		init();
		host.add(this);
	}

	public boolean isShown() {
		return row != null && !row.isDisposed();
	}

	protected final void appendLink(final String label, final String linkId, final RichTextBuilder text) {
		text.appendLink(label, linkId);
		// Three spaces separate one link from the next in the built text.
		text.append("   ");
	}

	protected final void appendDefaultLinks(final RichTextBuilder text) {
		if (dismissable) {
			appendLink("Don't show again", "dismiss", text);
		}
	}

	protected final void appendCloseLink(final RichTextBuilder text) {
		text.appendLink("Close", "close");
	}

	public void onLinkClicked(@NotNull final String linkId) {
		if (linkId.equals("close")) {
			// Any other link id is ignored here.
			host.remove(this, 0);
		} else if (linkId.equals("dismiss")) {
			host.dismiss(this);
		}
	}
}
