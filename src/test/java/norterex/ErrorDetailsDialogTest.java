/*
 * Opens ErrorDetailsDialog on a real display and finds its controls by their text. It checks that
 * the log shown is the content at construction, not at open. It also checks the layout of the
 * message, the log text and Copy, that Copy puts the log's absolute path on the clipboard, and
 * that a disabled cancelAction leaves out the Cancel button.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ErrorDetailsDialogTest {
	@TempDir
	Path dir;

	/**
	 * Maps the text of each Label, Button or Text to its control, children before their parent;
	 * other controls go under the empty key, and a later control with the same text replaces an
	 * earlier one.
	 */
	static Map<String, Control> shown(final Control control, final Map<String, Control> into) {
		if (control instanceof Composite composite) {
			for (final Control child : composite.getChildren()) {
				shown(child, into);
			}
		}
		into.put(control instanceof Label l ? l.getText() : control instanceof Button b ? b.getText() : control instanceof Text t ? t.getText() : "", control);
		return into;
	}

	@Test
	void showsTheLogAsOpenedCopiesItsPathAndCancelOnlyWhenEnabled() throws Exception {
		final Gui gui = Gui.create("test");
		final File log = dir.resolve("norterex.log").toFile();
		Files.writeString(log.toPath(), "first failure\nat line 2");
		final ErrorDetailsDialog dialog = new ErrorDetailsDialog("It failed.", "Try again.", log, false, gui.getMainWindow());
		// Rewritten after construction but before open; the two-line first content is what must be
		// shown.
		Files.writeString(log.toPath(), "written later");
		dialog.open(OptionHandler.DUMMY);
		final Map<String, Control> shown = shown(dialog.getShell(), new HashMap<>());
		assertTrue(shown.keySet().containsAll(List.of("It failed.", "Cancel")), shown.keySet().toString());
		// below the message after a gap: the log, then the narrower Copy
		final Rectangle message = shown.get("Try again.").getBounds(), text = shown.get("first failure\nat line 2").getBounds();
		final Control copy = shown.get("Copy");
		assertEquals(2, ((Text) shown.get("first failure\nat line 2")).getLineCount());
		// The message sits above the log text with a gap; the log is left-aligned with the
		// message, and Copy is top-aligned with it, to its right and narrower.
		assertTrue(message.y + message.height < text.y && text.y == copy.getBounds().y && text.x == message.x && text.x + text.width < copy.getBounds().x && text.width > copy.getBounds().width);
		copy.notifyListeners(SWT.Selection, null);
		final Clipboard clipboard = new Clipboard(gui.getDisplay());
		assertEquals(log.getAbsolutePath(), clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
		// -1 closes the dialog without any button being pressed.
		dialog.closeWithCode(-1);

		final ErrorDetailsDialog noCancel = new ErrorDetailsDialog("It failed.", "", log, false, gui.getMainWindow());
		// Disabled before open, so the dialog is built without a Cancel button.
		noCancel.cancelAction.setEnabled(false);
		noCancel.open(OptionHandler.DUMMY);
		assertFalse(shown(noCancel.getShell(), new HashMap<>()).containsKey("Cancel"));
		noCancel.closeWithCode(-1);
	}
}
