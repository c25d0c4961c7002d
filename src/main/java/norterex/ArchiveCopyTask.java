package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.Nullable;

class ArchiveCopyTask extends ArchiveExportTask {
   final File archiveFile;
   final ArchiveTaskOwner owner;

   /**
    * Both fields are set before the superclass constructor runs. Overridden methods therefore see
    * them even if they are called during construction.
    */
   ArchiveCopyTask(ArchiveTaskOwner owner, String text1, String text2, String text3, File directory, String text4, String text5, int number, String text6, File outputFile, TaskSettings settings, TaskCallback callback, DialogContext context, File archiveFile) {
      this.owner = owner;
      this.archiveFile = archiveFile;
      super(text1, text2, text3, directory, text4, text5, number, text6, outputFile, settings, callback, context);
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
      ZipFile zipFile = new ZipFile(this.archiveFile);
      Throwable failure = null;

      try {
         // Sorting by name makes the output order independent of the order of entries in the
         // source archive.
         List entries = Collections.list(zipFile.entries());
         entries.sort((Comparator<ZipEntry>) (left, right) -> {
            return CompareUtil.compare(left.getName(), right.getName());
         });

         try {
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
               ZipEntry entry = (ZipEntry)iterator.next();
               if (!entry.getName().equals("header.txt")) {
                  // Only the name is carried over. Timestamps, comments and extra fields of the
                  // source entry are dropped.
                  stream.putNextEntry(new ZipEntry(entry.getName()));
                  StreamUtil.copy(zipFile.getInputStream(entry), stream);
                  stream.closeEntry();
               }
            }
         } finally {
            // The output stream is closed here even when copying fails, so callers must not write
            // to it afterwards.
            stream.close();
         }
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (zipFile != null) {
            // If the body already failed, an error while closing is attached as suppressed, so the
            // original exception still propagates.
            if (failure != null) {
               try {
                  zipFile.close();
               } catch (Throwable closeFailure) {
                  failure.addSuppressed(closeFailure);
               }
            } else {
               zipFile.close();
            }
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
