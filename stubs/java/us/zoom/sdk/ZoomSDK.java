// Stand-in for the Zoom meeting SDK (not served by the registry; a whole meeting engine with Android-only
// native code, not rebuilt here): only the members this app calls.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// The SDK's entry point. initialize accepts any non-empty key and secret; loginWithZoom accepts
// any non-empty email and password once initialized. Results reach the listeners on the main
// thread after the call returns, as the SDK's do.
public class ZoomSDK {

    private static final int ZOOM_ERROR_SUCCESS = 0;
    private static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
    private static final int ZOOM_ERROR_SDK_NOT_INITIALIZED = 2;

    private static ZoomSDK sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ZoomSDKAuthenticationListener> mAuthListeners = new ArrayList<>();
    private final MeetingService mMeetingService = new MeetingService();
    private boolean mInitialized = false;
    private boolean mLoggedIn = false;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZoomSDK();
        }
        return sInstance;
    }

    public void initialize(Context context, final ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        final int errorCode = params == null || TextUtils.isEmpty(params.appKey) || TextUtils.isEmpty(params.appSecret)
                ? ZOOM_ERROR_INVALID_ARGUMENTS : ZOOM_ERROR_SUCCESS;
        mInitialized = errorCode == ZOOM_ERROR_SUCCESS;
        if (listener != null) {
            mMainHandler.post(() -> listener.onZoomSDKInitializeResult(errorCode, 0));
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public int loginWithZoom(String email, String password) {
        if (!mInitialized) {
            return ZOOM_ERROR_SDK_NOT_INITIALIZED;
        }
        final boolean success = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
        mMainHandler.post(() -> {
            mLoggedIn = success;
            long result = success ? ZOOM_ERROR_SUCCESS : ZOOM_ERROR_INVALID_ARGUMENTS;
            for (ZoomSDKAuthenticationListener listener : new ArrayList<>(mAuthListeners)) {
                listener.onZoomSDKLoginResult(result);
            }
        });
        return ZOOM_ERROR_SUCCESS;
    }

    public boolean logoutZoom() {
        if (!mLoggedIn) {
            return false;
        }
        mLoggedIn = false;
        mMainHandler.post(() -> {
            for (ZoomSDKAuthenticationListener listener : new ArrayList<>(mAuthListeners)) {
                listener.onZoomSDKLogoutResult(ZOOM_ERROR_SUCCESS);
            }
        });
        return true;
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        if (listener != null && !mAuthListeners.contains(listener)) {
            mAuthListeners.add(listener);
        }
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        mAuthListeners.remove(listener);
    }

    public MeetingService getMeetingService() {
        return mMeetingService;
    }
}
