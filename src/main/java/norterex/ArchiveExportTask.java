/*
 * Base for background archive exports. run writes header.txt first: the title, an optional
 * subtitle and the fixed lines built in the constructor. The subclass then adds the rest through
 * writeArchive. Progress is set to indeterminate on the UI thread before the work and reset after
 * it, both through Gui.asyncExec. On success the task ends with markDone. On an I/O failure it
 * deletes the partial file and reports through the callback's taskFailed instead.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.Nullable;

/** Writes a zip: a fresh header.txt from the arguments, then what writeArchive adds. */
abstract class ArchiveExportTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger("norterex.archive");
	private final String header;
	private final File outputFile;
	private final TaskCallback callback;

	ArchiveExportTask(final String product, final String version, final String user, final File directory, final String os, final String java,
			final int format, final String source, final File outputFile, final TaskSettings settings, final TaskCallback callback, final DialogContext context) {
		// One key=value line per argument. Format 1 gives lines such as "format=1", then the
		// product, version, user, directory, os, java and source lines in that order.
		this.header = "format=" + format + "\nproduct=" + product + "\nversion=" + version + "\nuser=" + user + "\ndirectory=" + directory
				+ "\nos=" + os + "\njava=" + java + "\nsource=" + source + "\n";
		this.outputFile = outputFile;
		this.callback = callback;
	}

	@Nullable
	protected abstract String getTitle();

	@Nullable
	protected abstract String getSubtitle();

	protected abstract void writeArchive(ZipOutputStream stream) throws IOException;

	protected abstract void setIndeterminate(boolean indeterminate);

	protected abstract void markDone();

	@Override
	public void run() {
		Gui.asyncExec(() -> setIndeterminate(true));
		Runnable end = this::markDone;
		try (ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(outputFile))) {
			stream.putNextEntry(new ZipEntry("header.txt"));
			final String subtitle = getSubtitle();
			// The header is written as UTF-8. The subtitle line is left out when getSubtitle
			// returns null.
			stream.write(("title=" + getTitle() + "\n" + (subtitle != null ? "subtitle=" + subtitle + "\n" : "") + header).getBytes(StandardCharsets.UTF_8));
			stream.closeEntry();
			writeArchive(stream);
		} catch (IOException e) {
			log.warn("Export to " + outputFile + " failed", e);
			outputFile.delete();
			// end is replaced, so exactly one of markDone or taskFailed runs, together with
			// resetting the progress.
			end = () -> callback.taskFailed("The archive could not be exported (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ").");
		}
		// A final copy is needed because end is reassigned, and a lambda can only capture
		// effectively final locals.
		final Runnable last = end;
		Gui.asyncExec(() -> {
			setIndeterminate(false);
			last.run();
		});
	}
}
