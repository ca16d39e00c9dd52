// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

// A pie's slice labels (xVals) and its one data set.
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
