/*
 * Callback contract for dialog results, optionally tagged with a category string.
 */
package com.zalvovel.interfaces;

public interface DialogListener {
    void onDialogResultSuccess(String category, Object result);

    void onDialogResultSuccess(Object result);

}
