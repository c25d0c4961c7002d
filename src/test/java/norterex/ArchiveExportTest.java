/*
 * Checks archive export and copy on a real SWT display with real zip files. The first test builds
 * a source zip with entries in mixed order and calls export. It expects a return value of 2, a
 * newly written header.txt first, the other entries sorted by name, and at least one indeterminate
 * ProgressBar along the way. The second runs ArchiveCopyTask on a missing source and then on a
 * source that is not a zip. It expects exactly one report for each and no target file.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveExportTest {
	final Gui gui = Gui.create("test");
	@TempDir
	Path dir;

	@Test
	void exportWritesFreshHeaderThenSortedEntries() throws Exception {
		final File source = dir.resolve("in.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(source))) {
			// Each entry holds its own name; the export must replace header.txt with one that
			// starts with the title.
			for (final String name : List.of("b.txt", "header.txt", "a/c.txt", "a.txt")) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		final File target = dir.resolve("out.zip").toFile();
		final boolean[] indeterminate = {false};
		// A Dispose filter sees every progress bar as it goes away, so even a bar shown only
		// briefly sets the flag.
		final Listener filter = e -> indeterminate[0] |= e.widget instanceof ProgressBar && (e.widget.getStyle() & SWT.INDETERMINATE) != 0;
		gui.getDisplay().addFilter(SWT.Dispose, filter);
		assertEquals(2, new ArchiveTaskOwner("Exporting in.zip", gui.getMainWindow()).export(source, target, dir.toFile()));
		gui.getDisplay().removeFilter(SWT.Dispose, filter);
		assertTrue(indeterminate[0], "never indeterminate");
		try (ZipFile out = new ZipFile(target)) {
			assertEquals(List.of("header.txt", "a.txt", "a/c.txt", "b.txt"), out.stream().map(ZipEntry::getName).toList());
			final String header = new String(out.getInputStream(out.getEntry("header.txt")).readAllBytes());
			assertTrue(header.startsWith("title=Exporting in.zip\n") && header.contains("directory=" + dir), header);
			assertEquals("b.txt", new String(out.getInputStream(out.getEntry("b.txt")).readAllBytes()));
		}
	}

	@Test
	void missingOrBrokenSourceIsReported() throws Exception {
		Files.writeString(dir.resolve("broken.zip"), "no zip");
		final File target = dir.resolve("out.zip").toFile();
		for (final String name : List.of("missing.zip", "broken.zip")) {
			final List<String> reports = new ArrayList<>();
			final ArchiveTaskOwner owner = new ArchiveTaskOwner("t", gui.getMainWindow());
			// reports::add collects error reports; the loop pumps events for up to 5 s in case the
			// report arrives through the display.
			new ArchiveCopyTask(owner, "p", "v", "u", null, "o", "j", 1, name, target, owner, reports::add, gui.getMainWindow(), dir.resolve(name).toFile()).run();
			for (final long end = System.currentTimeMillis() + 5000; reports.isEmpty() && System.currentTimeMillis() < end;) {
				gui.getDisplay().readAndDispatch();
			}
			assertEquals(1, reports.size(), name);
			// A failed copy must not leave a target behind.
			assertFalse(target.exists(), name);
		}
	}
}
