/*
 * Shows dialogs and short toasts for screens. Each showAlert overload builds an AlertDialog with
 * an OK button and, depending on the overload, adds a title, a Cancel button or listener
 * callbacks. showToast shows a short toast.
 */
package com.gallanix.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class MessageUtils {

    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * Turns the string resource id into text and hands it to the plain overload.
     */
    public static void showAlert(Activity activity, int message) {
        showAlert(activity, activity.getString(message));
    }

    /**
     * OK only dismisses, and the dialog can still be cancelled with Back or an outside touch.
     */
    public static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Not cancelable, so OK is the only way out; it always calls the listener, which therefore
     * must not be null.
     */
    public static void showAlert(Activity activity, String message, OnOkClickListener okClickListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> okClickListener.onOkClick())
                .show();
    }

    /**
     * Still cancelable with Back, and then neither listener runs; OK and Cancel each call their
     * own listener, so both must be non-null.
     */
    public static void showAlert(Activity activity, String message, OnOkClickListener okClickListener,
                                 OnCancelClickListener cancelClickListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> okClickListener.onOkClick())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelClickListener.onCancelClick())
                .show();
    }

    /**
     * Same as the overload above, plus a title taken from a string resource.
     */
    public static void showAlert(Activity activity, int title, String message, OnOkClickListener okClickListener,
                                 OnCancelClickListener cancelClickListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> okClickListener.onOkClick())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelClickListener.onCancelClick())
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
