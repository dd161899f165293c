// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** The settings shared by the x and y axes. */
public abstract class AxisBase {

    private IAxisValueFormatter valueFormatter;
    private boolean enabled = true;
    private float granularity;
    private boolean centerAxisLabels;
    private float axisMinimum;
    private int labelCount;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }
}
