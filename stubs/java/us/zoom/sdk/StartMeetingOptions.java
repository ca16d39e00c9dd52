// Stand-in for the Zoom meeting SDK (not served by the registry; a whole meeting engine with Android-only
// native code, not rebuilt here): only the members this app calls.
package us.zoom.sdk;

// Options for starting a meeting; the app sets none.
public class StartMeetingOptions {
}
