/*
 * Keeps the progress text, percent and indeterminate flag in fields, so set and setIndeterminate
 * can be called before create. create builds the label, then lets setIndeterminate build the bar
 * and apply the stored values.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/** A text above a progress bar. The state may be set before the controls exist; UI thread only. */
final class ProgressPanel {
	private final String title;
	private String text;
	private int percent;
	private boolean indeterminate;
	private Label label;
	private ProgressBar bar;

	ProgressPanel(final String title) {
		// The title is also the first text shown.
		this.title = text = title;
	}

	String getTitle() {
		return title;
	}

	Control create(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Builds the bar now that the label exists, and through set shows any text and percent
		// stored earlier.
		setIndeterminate(indeterminate);
		return composite;
	}

	void set(final String text, final int percent) {
		this.text = text;
		this.percent = percent;
		// Before create, or after disposal, only the fields change.
		if (label != null && !label.isDisposed()) {
			label.setText(text);
			bar.setSelection(percent);
		}
	}

	// INDETERMINATE is a creation style: the bar is made anew
	void setIndeterminate(final boolean indeterminate) {
		this.indeterminate = indeterminate;
		// The label existing means create has run, so the parent composite is available.
		if (label != null && !label.isDisposed()) {
			if (bar != null) {
				bar.dispose();
			}
			// Any earlier bar is disposed first because the style cannot change on an existing
			// bar; the new bar goes after the label.
			bar = new ProgressBar(label.getParent(), SWT.HORIZONTAL | (indeterminate ? SWT.INDETERMINATE : SWT.NONE));
			bar.setLayoutData(new GridData(350, SWT.DEFAULT));
			set(text, percent);
			// Lays out again so the new bar takes the old one's place.
			label.getParent().layout(true);
		}
	}
}
