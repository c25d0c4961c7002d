/*
 * Looks up URLs by name in the "links" resource bundle, loaded when the registry is built;
 * ResourceBundle.getString throws for an unknown name.
 */
package norterex;

import java.util.ResourceBundle;

/** Web links from links.properties. */
public final class LinkRegistry {
	private final ResourceBundle links = ResourceBundle.getBundle("links");

	public static final class Link {
		public final String url;

		Link(final String url) {
			this.url = url;
		}
	}

	public Link getLink(final String name) {
		return new Link(links.getString(name));
	}
}
