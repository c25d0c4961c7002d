package norterex;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * An absolute URL with a host, kept without trailing slashes.
 */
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
		} catch (URISyntaxException e) {
			// reported below
		}
		throw new SettingsException("Not a valid URL: " + value);
	}

	@Override
	public boolean equals(final Object other) {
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
