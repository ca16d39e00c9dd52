// Stand-in for the Zoom SDK common library us.zoom.androidlib (not served by the registry):
// only the members this app calls.
package us.zoom.androidlib.app;

import android.view.View;

// An item of ZMClickableItemAdapter: a tag, a click action and a visibility that
// refreshVisibility recomputes from checkVisibility().
public abstract class ZMBaseClickableItem implements View.OnClickListener {

    private final String mTag;
    private boolean mVisible;

    public ZMBaseClickableItem(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public abstract boolean checkVisibility();

    public void refreshVisibility() {
        mVisible = checkVisibility();
    }

    public boolean isVisible() {
        return mVisible;
    }
}
