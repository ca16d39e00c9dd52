// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.components;

// The left or right value axis of a bar chart.
public class YAxis extends AxisBase {
}
