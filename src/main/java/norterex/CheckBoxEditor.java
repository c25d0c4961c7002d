/*
 * Wraps an SWT check box with an initial state and a list of listeners. Each user selection sends
 * every registered listener a new EditorEvent.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** A check box that tells its listeners when the user changes it. */
public final class CheckBoxEditor {
	private final Button button;
	private final List<EditorListener> listeners = new ArrayList<>();

	CheckBoxEditor(final Composite parent, final String label, final boolean checked) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setSelection(checked);
		// The lambda reads the list at event time, so listeners added after construction are
		// called too. The earlier setSelection fires no Selection event.
		button.addListener(SWT.Selection, e -> listeners.forEach(l -> l.editorChanged(new EditorEvent())));
	}

	public boolean isChecked() {
		return button.getSelection();
	}

	public void addEditorListener(final EditorListener listener) {
		listeners.add(listener);
	}
}
