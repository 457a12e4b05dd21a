package com.lorviLor.custom.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one wait dialog of the HTTP calls: showLoading shows it with a message, stopLoading
 * dismisses it.
 */
public class CustomProgressDialog {

    private static ProgressDialog dialog = null;

    /**
     * Any dialog already showing is dismissed first, so at most one is held.
     */
    public static void showLoading(Activity activity, String message, boolean cancelable) {
        stopLoading();
        dialog = ProgressDialog.show(activity, "", message, true, cancelable);
    }

    /**
     * Also works when nothing is showing.
     */
    public static void stopLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
