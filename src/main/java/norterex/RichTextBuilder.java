package norterex;

/** The markup of an SWT Link; a link's href is its id. */
public final class RichTextBuilder {
	private final StringBuilder markup = new StringBuilder();

	public void append(final String text) {
		markup.append(text.replace("&", "&&"));
	}

	public void appendLineBreaks(final int count) {
		markup.append("\n".repeat(count));
	}

	public void appendLink(final String label, final String linkId) {
		markup.append("<a href=\"").append(linkId).append("\">").append(label.replace("&", "&&")).append("</a>");
	}

	@Override
	public String toString() {
		return markup.toString();
	}
}
