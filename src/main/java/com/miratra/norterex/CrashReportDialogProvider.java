/*
 * Builds the crash report dialog when DialogLauncher asks for it. The dialog's parent is the
 * window that is active at that moment, and the preview flag and options model given here are
 * passed through.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.AppWindow;
import norterex.DialogLauncher;
import norterex.Gui;
import norterex.BaseDialog;

final class CrashReportDialogProvider extends DialogLauncher
{
    final boolean isPreview;
    final CrashReportOptions model;
    
    CrashReportDialogProvider(final boolean isPreview, final CrashReportOptions model) {
        super();
        this.isPreview = isPreview;
        this.model = model;
    }
    
    @NotNull
    @Override
    protected BaseDialog createDialog() {
        final AppWindow parent = Gui.getWindowManager().getActiveWindow();
        return new CrashReportDialog(this.isPreview, this.model, parent);
    }
}
