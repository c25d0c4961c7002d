/*
 * Action behind the error details dialog's copy button. It reads the dialog's logFile field when
 * activated and uses the stored composite only to reach its Display.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class OpenLogFileAction extends DialogAction {
   final Composite parentComposite;
   final ErrorDetailsDialog dialog;

   OpenLogFileAction(ErrorDetailsDialog dialog, String text, Composite parentComposite) {
      this.dialog = dialog;
      this.parentComposite = parentComposite;
      super(text);
   }

   // copies the log file's path to the clipboard
   @Override
   protected void onActivate() {
      UiUtil.copyToClipboard(this.dialog.logFile.getAbsolutePath(), this.parentComposite.getDisplay());
   }
}
