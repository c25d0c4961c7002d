/*
 * Writes a new zip from an existing archive file as an export task, copying the archive's entries
 * in name order and dropping the header entry. The superclass is expected to call writeArchive
 * with an output stream, and this task closes that stream itself. Title, progress indicator and
 * completion are forwarded to the owner and its progress panel.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.Nullable;

class ArchiveCopyTask extends ArchiveExportTask {
   final File archiveFile;
   final ArchiveTaskOwner owner;

   ArchiveCopyTask(ArchiveTaskOwner owner, String product, String version, String user, File directory, String os, String java, int format, String source, File outputFile, TaskSettings settings, TaskCallback callback, DialogContext context, File archiveFile) {
      this.owner = owner;
      this.archiveFile = archiveFile;
      super(product, version, user, directory, os, java, format, source, outputFile, settings, callback, context);
   }

   @Override
   @Nullable
   protected String getTitle() {
      return this.owner.progressPanel.getTitle();
   }

   @Override
   @Nullable
   protected String getSubtitle() {
      return null;
   }

   // copies every entry except "header.txt", sorted by name
   @Override
   protected void writeArchive(ZipOutputStream stream) throws IOException {
      // The source archive is closed by try-with-resources, which also closes the entry input
      // streams opened from it.
      try (ZipFile zipFile = new ZipFile(this.archiveFile)) {
         List<? extends ZipEntry> entries = Collections.list(zipFile.entries());
         entries.sort((left, right) -> CompareUtil.compare(left.getName(), right.getName()));

         try {
            Iterator<? extends ZipEntry> iterator = entries.iterator();

            while(iterator.hasNext()) {
               ZipEntry entry = iterator.next();
               if (!entry.getName().equals("header.txt")) {
                  // Only the name is carried over: the new entry does not copy the source entry's
                  // time, comment or extra data.
                  stream.putNextEntry(new ZipEntry(entry.getName()));
                  StreamUtil.copy(zipFile.getInputStream(entry), stream);
                  stream.closeEntry();
               }
            }
         } finally {
            // The output stream is closed even when a copy fails, so callers must not write to it
            // after this returns.
            stream.close();
         }
      }
   }

   @Override
   protected void setIndeterminate(boolean indeterminate) {
      this.owner.progressPanel.setIndeterminate(indeterminate);
   }

   @Override
   protected void markDone() {
      this.owner.finish(2);
   }
}
