// Stand-in for the florent37 ExpansionPanel library (not served by the registry):
// only the members this app calls.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

// A container that is collapsed (zero height, its content hidden) or expanded (its content's
// height). expand/collapse change the state and tell the listeners when it changed.
// The animate flag is accepted; this stand-in changes at once.
public class ExpansionLayout extends FrameLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> mListeners = new ArrayList<>();
    private boolean mExpanded = false;

    public ExpansionLayout(Context context) {
        super(context);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(Listener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand(boolean animated) {
        setExpanded(true);
    }

    public void collapse(boolean animated) {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        if (mExpanded == expanded) {
            return;
        }
        mExpanded = expanded;
        requestLayout();
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onExpansionChanged(this, expanded);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mExpanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }
}
