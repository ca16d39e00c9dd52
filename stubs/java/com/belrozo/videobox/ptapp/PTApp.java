// Stand-in for the Zoom-SDK-internal helpers that the repo's com.belrozo.videobox files use (not a published
// library, and not in the repo): only the members this app calls.
package com.belrozo.videobox.ptapp;

// The SDK's app core, here only its reCAPTCHA challenge: it counts the refreshes asked for and
// keeps the last answer (or that the challenge was cancelled), readable through the getters.
public class PTApp {

    private static PTApp sInstance;

    private int mRecaptchaRefreshCount = 0;
    private String mLastRecaptchaAnswer;
    private boolean mLastRecaptchaCancelled = false;

    public static synchronized PTApp getInstance() {
        if (sInstance == null) {
            sInstance = new PTApp();
        }
        return sInstance;
    }

    public void refreshRecaptcha() {
        mRecaptchaRefreshCount++;
    }

    public void confirmRecaptchaChallenge(String answer, boolean cancelled) {
        mLastRecaptchaAnswer = answer;
        mLastRecaptchaCancelled = cancelled;
    }

    public int getRecaptchaRefreshCount() {
        return mRecaptchaRefreshCount;
    }

    public String getLastRecaptchaAnswer() {
        return mLastRecaptchaAnswer;
    }

    public boolean isLastRecaptchaCancelled() {
        return mLastRecaptchaCancelled;
    }
}
