/*
 * Opens a dialog with one tab for the Git executable and one for the tab size, filled from and
 * saved to the application settings. On OK the values are stored, then the listeners added through
 * addChangeListener run, and then a settings event is fired, in that order.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.NotNull;

/** The preferences dialog: Git executable and tab size. */
public final class PreferencesController {
	public static final String GIT_EXECUTABLE = "git.executable";
	public static final String TAB_SIZE = "text.tabSize";
	private final ApplicationSettings settings;
	/**
	 * Copy-on-write, so a listener may add or remove listeners while the list is being iterated.
	 */
	private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

	public PreferencesController(final ApplicationSettings settings) {
		this.settings = settings;
	}

	public void addChangeListener(final Runnable listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(final Runnable listener) {
		changeListeners.remove(listener);
	}

	public void open(final PreferencesPage page, final AppWindow parent) {
		final BaseDialog dialog = new BaseDialog(SWT.DIALOG_TRIM, true, parent) {
			private Text git;
			private Spinner tabSize;

			@NotNull
			@Override
			protected Control createDialogArea(@NotNull final Composite area) {
				final TabFolder folder = new TabFolder(area, SWT.NONE);
				git = new Text(page(folder, "Executable", "Git executable:"), SWT.BORDER);
				// Shows "git" when no executable is stored.
				git.setText(settings.getString(GIT_EXECUTABLE, "git"));
				git.setLayoutData(new GridData(300, SWT.DEFAULT));
				tabSize = new Spinner(page(folder, "Text", "Tab size:"), SWT.BORDER);
				// Arguments: selection, minimum 1, maximum 16, no decimal digits, increment 1,
				// page increment 4.
				tabSize.setValues(settings.getInt(TAB_SIZE, 4), 1, 16, 0, 1, 4);
				// Tabs are created in PreferencesPage order, so the ordinal is the tab index: TEXT
				// selects the second tab.
				folder.setSelection(page.ordinal());
				return folder;
			}

			@Override
			protected void onOk() {
				// A blank path stores null rather than blank text; anything else is stored
				// trimmed.
				settings.setString(GIT_EXECUTABLE, git.getText().isBlank() ? null : git.getText().trim());
				settings.setInt(TAB_SIZE, tabSize.getSelection());
				super.onOk();
				// Listeners run after super.onOk, once both values above are saved.
				changeListeners.forEach(Runnable::run);
				settings.fire("settings.preferences.textcomponents");
			}
		};
		dialog.setTitle("Preferences");
		dialog.open();
	}

	/**
	 * Adds a tab whose two-column page holds the label, and returns the page so the caller can put
	 * its field beside the label.
	 */
	private static Composite page(final TabFolder folder, final String title, final String label) {
		final Composite composite = new Composite(folder, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(label);
		final TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(title);
		item.setControl(composite);
		return composite;
	}
}
