package norterex;

/** Layout hints for dialog buttons: the minimum button width in points. */
public final class LayoutHints {
	final int minButtonWidth;

	private LayoutHints(final int minButtonWidth) {
		this.minButtonWidth = minButtonWidth;
	}

	public static LayoutHints standard() {
		return new LayoutHints(80);
	}
}
