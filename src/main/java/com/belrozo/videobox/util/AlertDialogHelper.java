package com.belrozo.videobox.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.app.ZMActivity;

// Shows simple alert dialogs on a ZMActivity; the buttons call the given callbacks.
public class AlertDialogHelper {

    // Title, message and two buttons; onPositive/onNegative run on their button, onDismiss when
    // the dialog goes away (after either button, or when cancelled).
    public static void showConfirmDialogWithCallbacks(ZMActivity activity, String title, String message,
                                                      int positiveButtonRes, int negativeButtonRes,
                                                      final Runnable onPositive, final Runnable onNegative,
                                                      final Runnable onDismiss) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonRes, (dialog, which) -> {
                    if (onPositive != null) {
                        onPositive.run();
                    }
                })
                .setNegativeButton(negativeButtonRes, (dialog, which) -> {
                    if (onNegative != null) {
                        onNegative.run();
                    }
                })
                .setOnDismissListener(dialog -> {
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                })
                .show();
    }

    // Title, message and one button.
    public static void showSimpleDialog(ZMActivity activity, String title, String message,
                                        int buttonRes, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonRes, listener)
                .show();
    }

    // Title, message, a positive button that runs the listener and a negative button that closes.
    public static void showConfirmDialog(ZMActivity activity, String title, String message,
                                         int positiveButtonRes, int negativeButtonRes,
                                         DialogInterface.OnClickListener positiveListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonRes, positiveListener)
                .setNegativeButton(negativeButtonRes, null)
                .show();
    }
}
