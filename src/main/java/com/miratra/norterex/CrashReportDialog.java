/*
 * Decides whether a crash report may be sent and asks the user through a dialog when needed.
 * shouldShowDialog answers straight away in two cases; otherwise it launches the dialog through
 * CrashReportDialogProvider and returns that result. The dialog builds a CrashReportForm, attaches
 * a details provider and, in preview builds, watches the footprints checkbox. On OK, the choice is
 * written back to the shared CrashReportOptions model.
 */
package com.miratra.norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import norterex.Product;
import norterex.AppWindow;
import norterex.BasicDialog;
import norterex.BuildInfo;
import norterex.CheckBoxEditor;
import norterex.CrashDialogTexts;
import norterex.CrashReportForm;
import norterex.LayoutHints;

final class CrashReportDialog extends BasicDialog
{
    private final CrashReportForm form;
    private final boolean isPreview;
    final CrashReportOptions model;
    
    /**
     * Two cases return true without any UI: a preview build whose options already send footprints,
     * and a non-preview build whose options say not to ask. For example, a preview build with
     * footprints off always goes to the dialog.
     */
    public static boolean shouldShowDialog(final CrashReportOptions options) {
        final boolean preview = BuildInfo.getInstance().isPreview();
        if (preview) {
            if (options.isSendFootprints()) {
                return true;
            }
        }
        else if (!options.shouldAsk()) {
            return true;
        }
        return new CrashReportDialogProvider(preview, options).show();
    }
    
    CrashReportDialog(final boolean isPreview, final CrashReportOptions model, final AppWindow parent) {
        super(2144, CrashDialogTexts.getHeading(), CrashDialogTexts.getMessage(), parent);
        this.isPreview = isPreview;
        this.model = model;
        this.form = new CrashReportForm("", CrashDialogTexts.getIntro(), false);
        this.setTitle(Product.getName());
        this.getCancelButton().setText("Exit");
    }
    
    @NotNull
    @Override
    protected Control createContent(@NotNull final Composite composite) {
        final Control control = this.form.createControl(composite);
        // The details provider reads model.getSavedDetails(), so the form shows whatever the
        // options model holds when it asks.
        this.form.setDetailsProvider(new CrashFootprintOption(this));
        this.form.setLayoutHints(LayoutHints.standard());
        if (this.isPreview) {
            final CheckBoxEditor footprintsEditor = this.form.getFootprintsEditor();
            footprintsEditor.addEditorListener(new CrashFootprintsListener(this, footprintsEditor));
        }
        return control;
    }
    
    @Override
    protected void onOk() {
        // In preview builds OK always turns footprints on instead of copying the form's state,
        // which matches the listener that flags an unchecked box.
        if (this.isPreview) {
            this.model.setSendFootprints(true);
        }
        else {
            this.form.saveTo(this.model);
        }
        super.onOk();
    }
}
