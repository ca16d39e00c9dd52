// Stand-in for the Zoom meeting SDK (not served by the registry; a whole meeting engine with Android-only
// native code, not rebuilt here): only the members this app calls.
package us.zoom.sdk;

// The meeting that MeetingService.joinMeetingWithParams joins, and the name shown there.
public class JoinMeetingParams {

    public String meetingNo;
    public String displayName;
    public String password;
}
