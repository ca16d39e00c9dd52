/*
 * Stateless helpers used across screens: a network check, text validation, bottom-navigation and
 * fragment switching, opening links, currency and phone formatting, hiding the keyboard and
 * queueing downloads. Each helper reads what it needs from the context or activity passed in.
 */
package com.gallanix.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallanix.progressreport285.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.NumberFormat;
import java.util.Locale;

public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isNotNull(String value) {
        return Validate.isNotNull(value);
    }

    public static void setBottomNavigationPostion(AppCompatActivity activity, int itemId) {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Does nothing when the layout has no navigation view or its menu lacks the id, so screens
        // without one can call this safely.
        if (navigation != null && navigation.getMenu().findItem(itemId) != null) {
            navigation.getMenu().findItem(itemId).setChecked(true);
        }
    }

    /**
     * Replaces without addToBackStack, so Back leaves the activity instead of returning to the
     * previous fragment.
     */
    public static void loadFragmentWithoutBackStack(AppCompatActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, tag)
                .commit();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getIndianCurrencyFormat(float amount) {
        // The en-IN locale picks the rupee symbol and Indian digit grouping.
        return NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(amount);
    }

    // Shows only the last four digits of a phone number.
    public static String hideNumberFormat(String number) {
        // Null and numbers of four or fewer characters come back unchanged; otherwise each hidden
        // character becomes one X, so 9876543210 turns into XXXXXX3210.
        if (number == null || number.length() <= 4) {
            return number;
        }
        StringBuilder hidden = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            hidden.append('X');
        }
        return hidden.append(number.substring(number.length() - 4)).toString();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void DownloadReport(Context context, String url) {
        Uri uri = Uri.parse(url);
        // The file is saved under the public Downloads folder, named after the URL's last path
        // segment, and the system shows a notification when the download completes.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
