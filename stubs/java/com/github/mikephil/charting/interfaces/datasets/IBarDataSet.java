// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

// A data set of bars (BarDataSet), as BarData holds them.
public interface IBarDataSet extends IDataSet<BarEntry> {
}
