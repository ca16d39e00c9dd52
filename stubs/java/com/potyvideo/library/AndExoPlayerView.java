// Stand-in for the AndExoPlayer library com.potyvideo.library (not served by the registry): only the members
// this app calls.
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

// A video player view: setSource loads the URL or path into a VideoView and starts playing it.
public class AndExoPlayerView extends FrameLayout {

    private VideoView mVideoView;

    public AndExoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setSource(String source) {
        mVideoView.setVideoURI(Uri.parse(source));
        mVideoView.start();
    }
}
