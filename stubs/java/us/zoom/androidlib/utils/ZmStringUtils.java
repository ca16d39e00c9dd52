// Stand-in for the Zoom SDK common library us.zoom.androidlib (not served by the registry):
// only the members this app calls.
package us.zoom.androidlib.utils;

public class ZmStringUtils {

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }
}
