// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What the charts read from any data set. */
public interface IDataSet<T extends Entry> {

    List<T> getEntries();

    /** The colour for the given index; the colours repeat when there are fewer than indexes. */
    int getColor(int index);
}
