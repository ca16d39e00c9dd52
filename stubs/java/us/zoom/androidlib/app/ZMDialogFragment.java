// Stand-in for the Zoom SDK common library us.zoom.androidlib (not served by the registry):
// only the members this app calls.
package us.zoom.androidlib.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

// The SDK's base dialog fragment, with its permission helpers.
public class ZMDialogFragment extends DialogFragment {

    // True when no fragment with this tag is in the fragment manager yet.
    public static boolean shouldShow(FragmentManager fm, String tag, Bundle args) {
        return fm != null && fm.findFragmentByTag(tag) == null;
    }

    public int checkSelfPermission(String permission) {
        Context context = getContext();
        if (context == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public void zm_requestPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
