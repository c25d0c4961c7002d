/*
 * Parses URLs that must be absolute and have a host, and compares them by text with case ignored.
 */
package norterex;

import java.net.URI;

/** An absolute URL with a host, without trailing slashes. */
public final class Url {
	private final String text;

	private Url(final String text) {
		this.text = text;
	}

	public static Url parse(final String value) throws SettingsException {
		try {
			final URI uri = new URI(value.trim());
			if (uri.isAbsolute() && uri.getHost() != null) {
				return new Url(uri.toString().replaceAll("/+$", ""));
			}
		} catch (java.net.URISyntaxException e) {
			// not valid either
		}
		throw new SettingsException("Not a valid URL: " + value);
	}

	@Override
	public boolean equals(final Object other) {
		// Equality ignores case over the whole text, path included; hashCode lower-cases the text
		// so that it agrees with equals.
		return other instanceof Url url && text.equalsIgnoreCase(url.text);
	}

	@Override
	public int hashCode() {
		return text.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
