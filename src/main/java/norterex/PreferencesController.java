package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences dialog: Git executable and tab size. OK stores both, tells the change listeners
 * and fires {@code settings.preferences.textcomponents}.
 */
public final class PreferencesController {
	public static final String GIT_EXECUTABLE = "git.executable";
	public static final String TAB_SIZE = "text.tabSize";
	private final ApplicationSettings settings;
	private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

	public PreferencesController(final ApplicationSettings settings) {
		this.settings = settings;
	}

	public void addChangeListener(final Runnable listener) {
		changeListeners.add(listener);
	}

	/** Opens the dialog on the page and waits until it is closed. */
	public void open(final PreferencesPage page, final AppWindow parent) {
		final Text[] git = new Text[1];
		final Spinner[] tabSize = new Spinner[1];
		final BaseDialog dialog = new BaseDialog(SWT.DIALOG_TRIM, true, parent) {
			@NotNull
			@Override
			protected Control createDialogArea(@NotNull final Composite area) {
				final TabFolder folder = new TabFolder(area, SWT.NONE);
				git[0] = new Text(page(folder, "Executable", "Git executable:"), SWT.BORDER);
				git[0].setText(settings.getString(GIT_EXECUTABLE, "git"));
				git[0].setLayoutData(new GridData(300, SWT.DEFAULT));
				tabSize[0] = new Spinner(page(folder, "Text", "Tab size:"), SWT.BORDER);
				tabSize[0].setValues(settings.getInt(TAB_SIZE, 4), 1, 16, 0, 1, 4);
				folder.setSelection(page.ordinal());
				return folder;
			}

			@Override
			protected void onOk() {
				settings.setString(GIT_EXECUTABLE, git[0].getText().isBlank() ? null : git[0].getText().trim());
				settings.setInt(TAB_SIZE, tabSize[0].getSelection());
				super.onOk();
				changeListeners.forEach(Runnable::run);
				settings.fire("settings.preferences.textcomponents");
			}
		};
		dialog.setTitle("Preferences");
		dialog.open();
	}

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
