// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.components;

// The colour keys drawn under a chart.
public class Legend extends ComponentBase {
}
