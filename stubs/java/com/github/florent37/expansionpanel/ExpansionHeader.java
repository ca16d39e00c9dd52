// Stand-in for the florent37 ExpansionPanel library (not served by the registry): the header that a user taps
// to open or close the ExpansionLayout named by its expansion_layout attribute.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {
    private final int mLayoutId;

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpansionHeader);
        mLayoutId = a.getResourceId(R.styleable.ExpansionHeader_expansion_layout, View.NO_ID);
        a.recycle();
        setOnClickListener(v -> {
            ExpansionLayout layout = ((View) getParent()).findViewById(mLayoutId);
            if (layout.isExpanded()) {
                layout.collapse(true);
            } else {
                layout.expand(true);
            }
        });
    }
}
