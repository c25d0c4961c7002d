package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A notice in the main window's notification area. Display flags: 1 icon, 2 title, 4 border.
 */
public abstract class Notification {
	final String id;
	final String details;
	final String title;
	final NotificationType type;
	private final NotificationCallback callback;
	private final boolean dismissable;
	private final NotificationHost host;
	int displayFlags;
	Composite row;

	protected Notification(final String id, final String details, final String title, final NotificationType type, final NotificationCallback callback, final boolean dismissable, final NotificationHost host) {
		this.id = id;
		this.details = details;
		this.title = title;
		this.type = type;
		this.callback = callback;
		this.dismissable = dismissable;
		this.host = host;
	}

	public abstract void buildContent(@NotNull RichTextBuilder text);

	/** Sets up the display flags before each show. */
	protected abstract void init();

	protected final void setDisplayFlags(final int flags) {
		displayFlags = flags;
	}

	public void show() {
		init();
		host.add(this);
	}

	protected final void appendLink(final String label, final String linkId, final RichTextBuilder text) {
		text.appendLink(label, linkId);
		text.append("   ");
	}

	/** "Don't show again" for a dismissable notice. */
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
			host.remove(this, 0);
		} else if (linkId.equals("dismiss")) {
			host.dismiss(this);
		} else if (callback != null) {
			callback.linkClicked(this, linkId);
		}
	}
}
