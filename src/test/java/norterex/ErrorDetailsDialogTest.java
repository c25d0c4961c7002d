package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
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

	static List<String> texts(final Control control, final List<String> into) {
		if (control instanceof Composite composite) {
			for (final Control child : composite.getChildren()) {
				texts(child, into);
			}
		}
		into.add(control instanceof Label l ? l.getText() : control instanceof Button b ? "button " + b.getText() : control instanceof Text t ? "text " + t.getText() : "");
		return into;
	}

	@Test
	void showsTheLogAsOpenedCopiesItsPathAndCancelOnlyWhenEnabled() throws Exception {
		final Gui gui = Gui.create("test");
		final File log = dir.resolve("norterex.log").toFile();
		Files.writeString(log.toPath(), "first failure");
		final ErrorDetailsDialog dialog = new ErrorDetailsDialog("It failed.", "Try again.", log, false, gui.getMainWindow());
		Files.writeString(log.toPath(), "written later");
		dialog.open(OptionHandler.DUMMY);
		final List<String> shown = texts(dialog.getShell(), new ArrayList<>());
		assertTrue(shown.containsAll(List.of("It failed.", "Try again.", "text first failure", "button Cancel", "button Copy")), shown.toString());

		final Button copy = (Button) ((Composite) dialog.getShell().getChildren()[0]).getChildren()[2];
		copy.notifyListeners(SWT.Selection, null);
		final Clipboard clipboard = new Clipboard(gui.getDisplay());
		assertEquals(log.getAbsolutePath(), clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
		dialog.closeWithCode(-1);

		final ErrorDetailsDialog noCancel = new ErrorDetailsDialog("It failed.", "", log, false, gui.getMainWindow());
		noCancel.cancelAction.setEnabled(false);
		noCancel.open(OptionHandler.DUMMY);
		assertFalse(texts(noCancel.getShell(), new ArrayList<>()).contains("button Cancel"));
		noCancel.closeWithCode(-1);
	}
}
