/*
 * Keeps the crash dialog's error message in step with the footprints checkbox. An unchecked box
 * sets the "required for preview builds" message, and a checked box clears it by passing null.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.CheckBoxEditor;
import norterex.EditorEvent;
import norterex.EditorListener;

class CrashFootprintsListener implements EditorListener {
    final CheckBoxEditor editor;
    final CrashReportDialog dialog;
    
    CrashFootprintsListener(final CrashReportDialog dialog, final CheckBoxEditor editor) {
        super();
        this.dialog = dialog;
        this.editor = editor;
    }
    
    @Override
    public void editorChanged(@NotNull final EditorEvent event) {
        // The checkbox is read when the event arrives, so the message follows the editor's state
        // after the change.
        this.dialog.setErrorMessage(this.editor.isChecked() ? null : "Sending 'crash footprints' is required for preview builds, because their main purposes is to get as much as possible bugs reported and fixed before release.");
    }
}
