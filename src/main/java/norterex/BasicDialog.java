/*
 * Builds a dialog body of a bold heading, a message, the subclass's content and a red error line,
 * stacked in one grid column. The error message is kept in a field. setErrorMessage can therefore
 * run before or after createDialogArea, and the label picks up the message once it exists. A
 * non-null message disables the OK action and null enables it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** An OK/Cancel dialog with heading, message, content and an error line that disables OK. */
public abstract class BasicDialog extends BaseDialog {
	private final String heading;
	private final String message;
	/**
	 * Holds a message set before the dialog area exists, so that createDialogArea can show it
	 * later.
	 */
	private String errorMessage;
	private Label errorLabel;

	protected BasicDialog(final int style, final String heading, final String message, final AppWindow parent) {
		super(style, true, parent);
		this.heading = heading;
		this.message = message;
	}

	@NotNull
	protected abstract Control createContent(@NotNull Composite composite);

	public DialogAction getCancelButton() {
		return cancelAction;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
		// Any non-null message disables OK, including an empty one.
		okAction.setEnabled(errorMessage == null);
		if (errorLabel != null && !errorLabel.isDisposed()) {
			errorLabel.setText(errorMessage != null ? errorMessage : "");
			// Lays out the whole shell again so that wrapped error text of a new length gets room.
			errorLabel.getShell().layout(true, true);
		}
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		final Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout());
		final Label headingLabel = new Label(area, SWT.WRAP);
		headingLabel.setText(heading);
		headingLabel.setFont(DialogFonts.getInstance().getBold());
		new Label(area, SWT.WRAP).setText(message);
		createContent(area).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		errorLabel = new Label(area, SWT.WRAP);
		errorLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData) errorLabel.getLayoutData()).widthHint = 450;
		// Shows any message set before creation and gives OK the matching enabled state.
		setErrorMessage(errorMessage);
		return area;
	}
}
