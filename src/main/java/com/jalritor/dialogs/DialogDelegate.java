/*
 * Callback pair that a dialog calls when it is confirmed (onDone) or declined (onCancel).
 */
package com.jalritor.dialogs;

public interface DialogDelegate {
    void onDone();
    void onCancel();
}
