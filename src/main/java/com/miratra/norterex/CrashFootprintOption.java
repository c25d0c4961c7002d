/*
 * Gives the crash report form editable details text, read on every call from the saved details of
 * the owning dialog's options model.
 */
package com.miratra.norterex;

import norterex.CrashReportDetails;

class CrashFootprintOption implements CrashReportDetails {
    final CrashReportDialog dialog;
    
    CrashFootprintOption(final CrashReportDialog crashReportDialog) {
        super();
        this.dialog = crashReportDialog;
    }
    
    @Override
    public boolean isEditable() {
        return true;
    }
    
    @Override
    public String getDetails() {
        return this.dialog.model.getSavedDetails();
    }
}
