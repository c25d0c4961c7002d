package norterex;

import org.eclipse.swt.program.Program;

/** Opens a URL in the browser, or says in an error box that it cannot. */
public class OpenUrlAction extends DialogAction {
	private final String url;
	private final String errorTitle;
	private final AppWindow parent;

	public OpenUrlAction(final String label, final String url, final String errorTitle, final AppWindow parent) {
		super(label);
		this.url = url;
		this.errorTitle = errorTitle;
		this.parent = parent;
	}

	@Override
	protected void onActivate() {
		if (!Program.launch(url)) {
			MessageBoxes.showError(errorTitle, "No browser could be started.", "Please open " + url + " yourself.", true, parent);
		}
	}
}
