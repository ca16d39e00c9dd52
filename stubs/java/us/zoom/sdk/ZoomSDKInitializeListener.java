// Stand-in for the Zoom meeting SDK (not served by the registry; a whole meeting engine with Android-only
// native code, not rebuilt here): only the members this app calls.
package us.zoom.sdk;

// Told the outcome of ZoomSDK.initialize (errorCode 0 = success).
public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
