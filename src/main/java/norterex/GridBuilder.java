package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A grid built track by track, gaps included: packed tracks take their controls' size, fill tracks
 * share the extra space. A control that sticks to neither side of its cells on an axis is centred
 * and does not widen them.
 */
public final class GridBuilder extends Layout {
	private static final int PACKED = -1;
	private static final int FILL = -2;
	private final List<List<Integer>> tracks = List.of(new ArrayList<>(), new ArrayList<>()); // columns, rows
	private final int scale;

	/** Per axis (0: x, 1: y): first track, span, and whether it sticks to the start and the end. */
	private record Cell(int[] start, int[] span, boolean[] lead, boolean[] trail, int widthHint) {
	}

	private GridBuilder(final int scale) {
		this.scale = scale;
	}

	public static GridBuilder forComposite(final Composite composite) {
		final GridBuilder builder = new GridBuilder(UiUtil.getScale(composite));
		composite.setLayout(builder);
		return builder;
	}

	public void addPackedRow() {
		tracks.get(1).add(PACKED);
	}

	public void addFillRow() {
		tracks.get(1).add(FILL);
	}

	public void addSmallRowGap() {
		tracks.get(1).add(4 * scale);
	}

	public void addRowGap() {
		tracks.get(1).add(10 * scale);
	}

	public void addPackedColumn() {
		tracks.get(0).add(PACKED);
	}

	public void addColumnGap() {
		tracks.get(0).add(10 * scale);
	}

	public void place(final Control control, final int row, final int column) {
		place(control, row, column, 1, 1);
	}

	/** Places the control filling its cells horizontally, at their top. */
	public void place(final Control control, final int row, final int column, final int rowSpan, final int columnSpan) {
		place(control, row, column, rowSpan, columnSpan, true, true, true, false);
	}

	public void place(final Control control, final int row, final int column, final int rowSpan, final int columnSpan,
			final boolean left, final boolean top, final boolean right, final boolean bottom) {
		final int widthHint = control.getLayoutData() instanceof GridData data ? data.widthHint : SWT.DEFAULT;
		control.setLayoutData(new Cell(new int[] {column, row}, new int[] {columnSpan, rowSpan}, new boolean[] {left, top}, new boolean[] {right, bottom}, widthHint));
	}

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
		final int[] columns = sizes(composite, 0, null);
		if (wHint != SWT.DEFAULT) {
			grow(columns, 0, wHint);
		}
		final int[] rows = sizes(composite, 1, columns);
		return new Point(wHint != SWT.DEFAULT ? wHint : sum(columns, 0, columns.length), hHint != SWT.DEFAULT ? hHint : sum(rows, 0, rows.length));
	}

	@Override
	protected void layout(final Composite composite, final boolean flushCache) {
		final Rectangle area = composite.getClientArea();
		final int[] columns = grow(sizes(composite, 0, null), 0, area.width);
		final int[][] sizes = {columns, grow(sizes(composite, 1, columns), 1, area.height)};
		for (final Control child : composite.getChildren()) {
			if (child.getLayoutData() instanceof Cell cell) {
				final int[] bounds = {area.x, area.y, 0, 0};
				for (int axis = 0; axis < 2; axis++) {
					final int length = sum(sizes[axis], cell.start[axis], cell.span[axis]);
					bounds[axis + 2] = extent(child, cell, axis, sizes[axis], columns);
					bounds[axis] += sum(sizes[axis], 0, cell.start[axis]) + (cell.lead[axis] ? 0 : (length - bounds[axis + 2]) / (cell.trail[axis] ? 1 : 2));
				}
				child.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}
	}

	/** The tracks' sizes that the controls need on the axis, single-track controls first. */
	private int[] sizes(final Composite composite, final int axis, final int[] columns) {
		final List<Integer> kinds = tracks.get(axis);
		final int[] sizes = kinds.stream().mapToInt(kind -> Math.max(kind, 0)).toArray();
		for (int pass = 0; pass < 2; pass++) {
			for (final Control child : composite.getChildren()) {
				if (child.getLayoutData() instanceof Cell cell && (cell.span[axis] > 1) == (pass == 1) && (cell.lead[axis] || cell.trail[axis])) {
					int track = cell.start[axis]; // the first track in the span that is not a gap
					while (track < cell.start[axis] + cell.span[axis] - 1 && kinds.get(track) >= 0) {
						track++;
					}
					sizes[track] += Math.max(0, preferred(child, cell, axis, columns) - sum(sizes, cell.start[axis], cell.span[axis]));
				}
			}
		}
		return sizes;
	}

	private int[] grow(final int[] sizes, final int axis, final int available) {
		final List<Integer> kinds = tracks.get(axis);
		final long fills = kinds.stream().filter(kind -> kind == FILL).count();
		final int extra = available - sum(sizes, 0, sizes.length);
		for (int i = 0; i < sizes.length && extra > 0; i++) {
			sizes[i] += kinds.get(i) == FILL ? (int) (extra / fills) : 0;
		}
		return sizes;
	}

	private static int preferred(final Control child, final Cell cell, final int axis, final int[] columns) {
		return axis == 0 ? child.computeSize(cell.widthHint, SWT.DEFAULT).x : child.computeSize(extent(child, cell, 0, columns, columns), SWT.DEFAULT).y;
	}

	/** The control's size on the axis: its cells' when it fills them, else its preferred size within them. */
	private static int extent(final Control child, final Cell cell, final int axis, final int[] sizes, final int[] columns) {
		final int length = sum(sizes, cell.start[axis], cell.span[axis]);
		return cell.lead[axis] && cell.trail[axis] ? length : Math.min(preferred(child, cell, axis, columns), length);
	}

	private static int sum(final int[] sizes, final int from, final int count) {
		int sum = 0;
		for (int i = from; i < from + count; i++) {
			sum += sizes[i];
		}
		return sum;
	}
}
