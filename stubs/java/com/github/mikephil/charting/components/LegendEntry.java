// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.components;

/** One custom legend item: a colour and its label. */
public class LegendEntry {

    public int formColor;
    public String label;
}
