/*
 * Base of the application's SWT dialogs. create builds the shell, as a child of the context's
 * shell while that is live, and lets the subclass fill the area and the button bar. It then
 * applies the options and position and opens the shell. open() runs a nested event loop until the
 * shell is disposed and returns the last code given to closeWithCode. open(handler) returns at
 * once and passes that code to the handler on dispose. The title can be set before or after the
 * shell exists.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The base of every dialog. OK closes with 2, Cancel and any other close with -1. */
public abstract class BaseDialog {
	protected final DialogAction okAction = DialogAction.of("OK", this::onOk);
	protected final DialogAction cancelAction = DialogAction.of(Texts.cancel(), this::onCancel);
	private final int style;
	private final DialogContext context;
	DialogOptions options = new DialogOptions();
	DialogPosition position = new DialogPosition();
	private String title = Product.getName();
	private Shell shell;
	private AppWindow window;
	private Button focusButton;
	private OptionHandler handler;
	/**
	 * Starts at -1, so a dialog closed by the window manager or Escape without a closeWithCode
	 * call reports -1.
	 */
	private int returnCode = -1;

	protected BaseDialog(final int style, final boolean modal, final DialogContext context) {
		// The modal flag adds APPLICATION_MODAL to the given style.
		this.style = modal ? style | SWT.APPLICATION_MODAL : style;
		this.context = context;
	}

	@NotNull
	protected abstract Control createDialogArea(@NotNull final Composite parent);

	protected void configureButtons(@NotNull final ButtonBar buttonBar) {
		buttonBar.addButton(cancelAction, ButtonType.CANCEL);
		setFocusButton(createDefaultButton(buttonBar));
	}

	protected Button createDefaultButton(@NotNull final ButtonBar buttonBar) {
		final Button button = buttonBar.addButton(okAction, ButtonType.AFFIRMATION);
		// The shell exists here because configureButtons is called only from create, after the
		// shell is built.
		shell.setDefaultButton(button);
		return button;
	}

	protected void setFocusButton(final Button button) {
		focusButton = button;
	}

	protected void onOk() {
		closeWithCode(2);
	}

	protected void onCancel() {
		closeWithCode(-1);
	}

	public void setTitle(final String title) {
		this.title = title;
		if (shell != null) {
			shell.setText(title);
		}
	}

	public Shell getShell() {
		return shell;
	}

	public AppWindow getWindow() {
		// Before create, window is null, so the context is returned when it is an AppWindow,
		// otherwise null.
		return window != null ? window : context instanceof AppWindow owner ? owner : null;
	}

	public void closeWithCode(final int code) {
		returnCode = code;
		// The check makes repeated closes, or a close before the shell exists, only record the
		// code.
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	public int open() {
		create();
		// The shell may already be gone: a timer can close it while it opens.
		final Display display = Display.getCurrent();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return returnCode;
	}

	public void open(final OptionHandler handler) {
		this.handler = handler;
		create();
	}

	private void create() {
		// With no context, or a disposed context shell, the dialog becomes a top-level shell on
		// the current display.
		final Shell owner = context != null && !context.getShell().isDisposed() ? context.getShell() : null;
		// Adds RESIZE and CLOSE to the style only when the options allow them.
		final int shellStyle = style | (options.resizable ? SWT.RESIZE : 0) | (options.closable ? SWT.CLOSE : 0);
		shell = owner != null ? new Shell(owner, shellStyle) : new Shell(Display.getCurrent(), shellStyle);
		window = new AppWindow(shell);
		shell.setText(title);
		shell.setLayout(new GridLayout());
		createDialogArea(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		configureButtons(new ButtonBar(shell));
		// Cancels the Escape traversal unless options.escapeCloses; other traversals keep their
		// doit value.
		shell.addListener(SWT.Traverse, e -> e.doit &= e.detail != SWT.TRAVERSE_ESCAPE || options.escapeCloses);
		shell.addListener(SWT.Dispose, e -> {
			if (handler != null) {
				// Runs on every dispose, whatever closed the shell, with the code current at that
				// moment.
				handler.handleOption(returnCode);
			}
		});
		shell.pack();
		// Positions the shell after pack, so the position uses its final size.
		position.apply(shell, owner);
		shell.open();
		// Focus is set after open, because a shell that is not yet visible does not keep the
		// focus.
		if (focusButton != null && !focusButton.isDisposed()) {
			focusButton.setFocus();
		}
	}
}
