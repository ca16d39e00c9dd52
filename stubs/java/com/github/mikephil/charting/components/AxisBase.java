// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.components;

// An axis of a bar chart: whether its grid lines and labels are drawn.
public abstract class AxisBase extends ComponentBase {

    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }
}
