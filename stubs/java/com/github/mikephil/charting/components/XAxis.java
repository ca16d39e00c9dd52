// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.components;

// The x axis, whose labels are the chart data's x values, drawn above (default) or below the bars.
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
