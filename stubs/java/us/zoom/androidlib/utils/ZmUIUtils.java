// Stand-in for the Zoom SDK common library us.zoom.androidlib (not served by the registry):
// only the members this app calls.
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class ZmUIUtils {

    public static boolean isInMultiWindowMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isPortraitMode(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
