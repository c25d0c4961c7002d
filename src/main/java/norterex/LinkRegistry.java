package norterex;

import java.util.ResourceBundle;

/** Named web links from the {@code links.properties} resource. */
public final class LinkRegistry {
	private final ResourceBundle links = ResourceBundle.getBundle("links");

	public static final class Link {
		public final String url;

		Link(final String url) {
			this.url = url;
		}
	}

	/** Throws MissingResourceException for an unknown name. */
	public Link getLink(final String name) {
		return new Link(links.getString(name));
	}
}
