/*
 * Asks the user for text in a modal dialog run on the display thread and returns what was typed,
 * or null if the dialog was cancelled or there is no context. ask builds a BasicDialog subclass
 * with one text field in a style the caller picks, and onOk copies the field's value out.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for a password; without a window (null context) it asks nothing. */
public record PasswordPrompts(@Nullable DialogContext context) {
	public static PasswordPrompts create(@Nullable final DialogContext context) {
		return new PasswordPrompts(context);
	}

	@Nullable
	public String askPassword() {
		// The prompt texts are fixed, and SWT.PASSWORD masks the typed characters.
		return context == null ? null : ask(context, "Bitbucket Server Password", "Enter the password of your Bitbucket Server account:", SWT.PASSWORD);
	}

	/** A modal dialog on the UI thread; null when cancelled. */
	@Nullable
	public static String ask(@NotNull final DialogContext context, final String heading, final String message, final int textStyle) {
		// A one-element array lets the code inside the lambda hand its result back.
		final String[] result = new String[1];
		// syncExec returns only after the runnable, and so the modal dialog, has finished, so
		// result is filled before it is read below.
		Gui.syncExec(() -> {
			// An AppWindow context is used as the owner directly; any other context is wrapped in
			// a new AppWindow for its shell.
			final BasicDialog dialog = new BasicDialog(67616, heading, message, context instanceof AppWindow window ? window : new AppWindow(context.getShell())) {
				private Text text;

				@NotNull
				@Override
				protected Control createContent(@NotNull final Composite composite) {
					final Composite box = new Composite(composite, SWT.NONE);
					box.setLayout(new GridLayout());
					text = new Text(box, SWT.BORDER | textStyle);
					final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
					data.widthHint = 400;
					// A multi-line style gets a fixed height of 120; a single line keeps its
					// default height.
					data.heightHint = (textStyle & SWT.MULTI) != 0 ? 120 : SWT.DEFAULT;
					text.setLayoutData(data);
					return box;
				}

				@Override
				protected void configureButtons(@NotNull final ButtonBar buttonBar) {
					super.configureButtons(buttonBar);
					setFocusButton(null); // the text field gets the focus
				}

				@Override
				protected void onOk() {
					// Read before calling super.onOk, while the text field is still there.
					result[0] = text.getText();
					super.onOk();
				}
			};
			dialog.setTitle(heading);
			dialog.open();
		});
		// Still null if OK was never pressed.
		return result[0];
	}
}
