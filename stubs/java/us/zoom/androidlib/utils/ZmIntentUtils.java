// Stand-in for the Zoom SDK common library us.zoom.androidlib (not served by the registry):
// only the members this app calls.
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ZmIntentUtils {

    // Opens the system settings page of the app with this package name.
    public static void openAppInfo(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
