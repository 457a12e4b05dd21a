/*
 * Shows a short Toast with the given message on the given activity.
 */
package com.lorviLor.custom.toast;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

    public static void showAnimErrorToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
