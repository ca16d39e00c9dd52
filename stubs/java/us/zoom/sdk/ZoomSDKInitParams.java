// Stand-in for the Zoom meeting SDK (not served by the registry; a whole meeting engine with Android-only
// native code, not rebuilt here): only the members this app calls.
package us.zoom.sdk;

// What ZoomSDK.initialize is given: the app's SDK key and secret, the web domain and logging.
public class ZoomSDKInitParams {

    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
}
