/*
 * Holds a label, an enabled flag and the buttons bound to it. setText and setEnabled push the new
 * state to every bound button that is not disposed. A click runs onActivate only while the action
 * is enabled.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

/** The action behind dialog buttons, which follow its text and enabled state. */
public abstract class DialogAction {
	private final List<Button> buttons = new ArrayList<>();
	private String text;
	private boolean enabled = true;

	protected DialogAction(final String label) {
		this.text = label;
	}

	/**
	 * Wraps a Runnable as the action to run.
	 */
	static DialogAction of(final String label, final Runnable onActivate) {
		return new DialogAction(label) {
			@Override
			protected void onActivate() {
				onActivate.run();
			}
		};
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
		update();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		update();
	}

	protected abstract void onActivate();

	void bind(final Button button) {
		buttons.add(button);
		button.addListener(SWT.Selection, e -> {
			if (enabled) {
				onActivate();
			}
		});
		// Gives a newly bound button the current text and enabled state at once.
		update();
	}

	private void update() {
		for (final Button button : buttons) {
			// Disposed buttons stay in the list but are skipped.
			if (!button.isDisposed()) {
				button.setText(text);
				button.setEnabled(enabled);
				// Lays out the parent again so a longer or shorter label gets its size.
				button.getParent().layout();
			}
		}
	}
}
