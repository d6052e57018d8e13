/*
 * Callback run when a dialog is dismissed, passing along a comment string.
 */
package com.zalvovel.interfaces;

public interface DismissDialogListener {
    void onDismissDialog(String comment);
}
