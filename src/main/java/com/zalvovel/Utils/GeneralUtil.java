/*
 * Hides the keyboard, shows short toasts, and keeps at most one progress dialog in a static field.
 * showProgressDialog closes any earlier dialog before opening a new one that cannot be cancelled,
 * and dismissDialog closes it and clears the field.
 */
package com.zalvovel.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zalvovel.patient.pharmacyOrdering.utils.Utils;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Keyboard, toast and a single shared progress dialog.
 */
public class GeneralUtil {

    private static SweetAlertDialog progressDialog;

    public static void hideSoftKeyboard(Activity activity) {
        Utils.hideSoftKeyboard(activity);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Activity activity) {
        // Closing the previous dialog first stops a second call from leaving a dialog on screen
        // that no later call could reach to dismiss.
        dismissDialog();
        progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }
}
