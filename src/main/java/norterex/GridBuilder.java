package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Grid tracks, gaps included, on a GridLayout: a gap indents the controls right after it. Place in reading order. */
public final class GridBuilder {
	private final List<List<Integer>> tracks = List.of(new ArrayList<>(), new ArrayList<>()); // columns, rows: -1 packed, -2 fill, else a gap
	private final GridLayout layout = new GridLayout(0, false);
	private final int scale;

	private GridBuilder(final Composite composite) {
		scale = UiUtil.getScale(composite);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = layout.verticalSpacing = 0;
		composite.setLayout(layout);
	}

	public static GridBuilder forComposite(final Composite composite) {
		return new GridBuilder(composite);
	}

	public void addPackedRow() {
		tracks.get(1).add(-1);
	}

	public void addFillRow() {
		tracks.get(1).add(-2);
	}

	public void addSmallRowGap() {
		tracks.get(1).add(4 * scale);
	}

	public void addRowGap() {
		tracks.get(1).add(10 * scale);
	}

	public void addPackedColumn() {
		tracks.get(0).add(-1);
		layout.numColumns++;
	}

	public void addColumnGap() {
		tracks.get(0).add(10 * scale);
	}

	public void place(final Control control, final int row, final int column) {
		place(control, row, column, 1, 1);
	}

	/** Fills the cells horizontally, at their top. */
	public void place(final Control control, final int row, final int column, final int rowSpan, final int columnSpan) {
		place(control, row, column, rowSpan, columnSpan, true, true, true, false);
	}

	/** Sticking to neither side of an axis, a control fills its cells and takes the extra space but does not size them. */
	public void place(final Control control, final int row, final int column, final int rowSpan, final int columnSpan,
			final boolean left, final boolean top, final boolean right, final boolean bottom) {
		final boolean freeX = !left && !right, freeY = !top && !bottom;
		final GridData data = new GridData(align(left, right), align(top, bottom), freeX || tracks.get(0).get(column) == -2, freeY || tracks.get(1).get(row) == -2,
				span(0, column, columnSpan), span(1, row, rowSpan));
		data.horizontalIndent = gap(0, column);
		data.verticalIndent = gap(1, row);
		data.widthHint = freeX ? 0 : control.getLayoutData() instanceof GridData old ? old.widthHint : SWT.DEFAULT;
		data.heightHint = freeY ? 0 : SWT.DEFAULT;
		control.setLayoutData(data);
		control.moveBelow(null); // GridLayout fills its cells in the children's order
	}

	private static int align(final boolean lead, final boolean trail) {
		return lead == trail ? SWT.FILL : lead ? SWT.BEGINNING : SWT.END;
	}

	/** The tracks in the span that are not gaps. */
	private int span(final int axis, final int start, final int span) {
		return (int) tracks.get(axis).subList(start, start + span).stream().filter(kind -> kind < 0).count();
	}

	private int gap(final int axis, final int start) {
		return start > 0 ? Math.max(0, tracks.get(axis).get(start - 1)) : 0;
	}
}
