/*
 * Builds a titled group holding an intro, a footprints check box and a multi-line details field.
 * saveTo later copies the check box state and the trimmed details into CrashReportOptions.
 * createControl must run before the other methods, because they use the widgets it creates.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

import com.miratra.norterex.CrashReportOptions;

public final class CrashReportForm {
	private final String title;
	private final String intro;
	private final boolean footprintsChecked;
	private CheckBoxEditor footprints;
	private Label introLabel;
	private Text details;

	public CrashReportForm(final String title, final String intro, final boolean footprintsChecked) {
		this.title = title;
		this.intro = intro;
		this.footprintsChecked = footprintsChecked;
	}

	public Control createControl(final Composite parent) {
		final Group group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new GridLayout());
		introLabel = new Label(group, SWT.WRAP);
		introLabel.setText(intro);
		introLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		footprints = new CheckBoxEditor(group, "Send crash footprints", footprintsChecked);
		new Label(group, SWT.NONE).setText("Details (what were you doing?):");
		details = new Text(group, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return group;
	}

	public void setDetailsProvider(final CrashReportDetails provider) {
		// Replaces whatever text the field held.
		details.setText(provider.getDetails());
		details.setEditable(provider.isEditable());
	}

	public void setLayoutHints(final LayoutHints hints) {
		final GridData data = (GridData) details.getLayoutData();
		// Gives the details field and the intro label the same width hint, so the intro wraps at
		// the field's width. The field is one button width tall: minButtonWidth 80 gives 400 by
		// 80.
		data.widthHint = ((GridData) introLabel.getLayoutData()).widthHint = hints.minButtonWidth * 5;
		data.heightHint = hints.minButtonWidth;
	}

	public CheckBoxEditor getFootprintsEditor() {
		return footprints;
	}

	public void saveTo(final CrashReportOptions options) {
		options.setSendFootprints(footprints.isChecked());
		// Leading and trailing whitespace is removed before saving.
		options.setSavedDetails(details.getText().trim());
	}
}
