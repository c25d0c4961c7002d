/*
 * A dialog, modal or not as requested, that shows a title, a message, the full text of a log file
 * and a button that copies the file's path. The constructor reads the file before any widgets
 * exist, so later changes to the file do not appear. createDialogArea lays the widgets out on a
 * grid, and configureButtons adds the footer buttons.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class ErrorDetailsDialog extends BaseDialog {
   private final String title;
   private final String message;
   final File logFile;
   private final String logContent;

   public ErrorDetailsDialog(String title, String message, File logFile, boolean modal, @NotNull DialogContext context) {
      // The check runs before super so a null context fails with this message. Index 4 is the
      // zero-based position of context among the parameters.
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }
      super(2160, modal, context);
      this.title = title;
      this.message = message;
      this.logFile = logFile;
      this.logContent = FileUtil.readText(logFile);
   }

   @Override
   protected void configureButtons(@NotNull ButtonBar buttonBar) {
      if (buttonBar == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The cancel button is added only while its action is enabled, and focus falls back to
         // the default button when it is absent.
         Button cancelButton = cancelAction.isEnabled() ? buttonBar.addButton(this.cancelAction, ButtonType.CANCEL) : null;
         Button defaultButton = this.createDefaultButton(buttonBar);
         this.setFocusButton(cancelButton != null ? cancelButton : defaultButton);
      }
   }

   @Override
   @NotNull
   protected Control createDialogArea(@NotNull Composite parent) {
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Composite composite = WidgetFactory.createComposite(parent);
         Control titleLabel = LabelFactory.createLabel(this.title, DialogFonts.getInstance().getBold(), composite);
         // The wrap width scales with the composite: a getScale of 2 gives 800.
         Control messageLabel = LabelFactory.createLabel(this.message, DialogFonts.getInstance().getNormal(), 400 * UiUtil.getScale(composite), composite);
         Button copyButton = ButtonFactory.createButton(new OpenLogFileAction(this, "Copy", composite), composite);
         ButtonDecorator.getInstance().decorate(copyButton);
         Text logText = new Text(composite, 2056 | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
         logText.setText(this.logContent);
         // The grid has five rows and five columns, with gaps alternating between content tracks,
         // and the place calls below index into these.
         GridBuilder grid = GridBuilder.forComposite(composite);
         grid.addPackedRow();
         grid.addSmallRowGap();
         grid.addFillRow();
         grid.addRowGap();
         grid.addPackedRow();
         grid.addPackedColumn();
         grid.addColumnGap();
         grid.addPackedColumn();
         grid.addColumnGap();
         grid.addPackedColumn();
         grid.place(WidgetFactory.createImageLabel(Images.getDialogImage(), composite), 0, 0, 5, 1, true, true, false, true);
         grid.place(titleLabel, 0, 2, 1, 3);
         grid.place(messageLabel, 2, 2, 1, 3);
         // This place call must come before the height hint below, because the GridData that line
         // casts is attached here.
         grid.place(logText, 4, 2, 1, 1, false, true, false, true);
         // ten lines high; a longer log scrolls
         ((GridData) logText.getLayoutData()).heightHint = 10 * logText.getLineHeight();
         grid.place(copyButton, 4, 4);
         return composite;
      }
   }
}
