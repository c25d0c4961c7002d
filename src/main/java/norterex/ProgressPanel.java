package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * A title above a progress bar. The state may be set before the controls exist; UI thread only.
 */
final class ProgressPanel {
	private final String title;
	private boolean indeterminate;
	private Composite composite;
	ProgressBar bar;

	ProgressPanel(final String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	Control create(final Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		new Label(composite, SWT.NONE).setText(title);
		setIndeterminate(indeterminate);
		return composite;
	}

	// SWT.INDETERMINATE is a creation style, so the bar is made anew.
	void setIndeterminate(final boolean indeterminate) {
		this.indeterminate = indeterminate;
		if (composite == null || composite.isDisposed()) {
			return;
		}
		if (bar != null) {
			bar.dispose();
		}
		bar = new ProgressBar(composite, SWT.HORIZONTAL | (indeterminate ? SWT.INDETERMINATE : SWT.NONE));
		bar.setLayoutData(new GridData(300, SWT.DEFAULT));
		composite.layout(true);
	}
}
