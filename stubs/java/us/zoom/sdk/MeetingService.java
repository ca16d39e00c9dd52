// Stand-in for the Zoom meeting SDK (not served by the registry; a whole meeting engine with Android-only
// native code, not rebuilt here): only the members this app calls.
package us.zoom.sdk;

import android.content.Context;

// Starts and joins meetings. This stand-in has no meeting engine: it records the last request
// (readable through the getters) and answers 0, the SDK's success code.
public class MeetingService {

    private static final int MEETING_ERROR_SUCCESS = 0;

    private StartMeetingParams mLastStartParams;
    private StartMeetingOptions mLastStartOptions;
    private JoinMeetingParams mLastJoinParams;
    private JoinMeetingOptions mLastJoinOptions;

    public int startMeetingWithParams(Context context, StartMeetingParams params, StartMeetingOptions options) {
        mLastStartParams = params;
        mLastStartOptions = options;
        return MEETING_ERROR_SUCCESS;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        mLastJoinParams = params;
        mLastJoinOptions = options;
        return MEETING_ERROR_SUCCESS;
    }

    public StartMeetingParams getLastStartMeetingParams() {
        return mLastStartParams;
    }

    public JoinMeetingParams getLastJoinMeetingParams() {
        return mLastJoinParams;
    }
}
