package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the URL in the browser and closes its dialog with 4. */
final class OpenBrowserAction extends OpenUrlAction {
	private final BaseDialog dialog;

	OpenBrowserAction(@NotNull final BaseDialog dialog, final String label, final String url, final String errorTitle, final AppWindow owner) {
		super(label, url, errorTitle, owner);
		this.dialog = dialog;
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		dialog.closeWithCode(4);
	}
}
