// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

// What the charts read from a data set when they draw it.
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor(int index);

    String getLabel();

    float getValueTextSize();

    int getValueTextColor();

    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
