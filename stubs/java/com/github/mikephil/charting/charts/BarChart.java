// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars as rectangles scaled to the largest value; a stacked bar is drawn segment on segment. */
public class BarChart extends AxisChart<BarData> {

    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar;
    private int maxVisibleValueCount;
    private boolean pinchZoom;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    /**
     * This flag, and those of the three setters below, is only stored and never read by any
     * drawing, whereas the library draws bar shadows, places value labels above or inside bars,
     * hides value labels past the set count, and allows pinch zoom.
     */
    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setMaxVisibleValueCount(int maxVisibleValueCount) {
        this.maxVisibleValueCount = maxVisibleValueCount;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    @Override
    protected void drawValues(Canvas canvas, RectF plot) {
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(plot, paint);
        }
        List<IBarDataSet> sets = getData().getDataSets();
        float barWidth = slotWidth(plot) * 0.8f / Math.max(1, sets.size());
        for (int s = 0; s < sets.size(); s++) {
            List<BarEntry> entries = sets.get(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float left = xPixel(plot, entry.getX()) - barWidth * sets.size() / 2f + barWidth * s;
                float[] segments = entry.getYVals();
                if (segments == null) {
                    paint.setColor(sets.get(s).getColor(i));
                    canvas.drawRect(left, yPixel(plot, entry.getY()), left + barWidth, plot.bottom, paint);
                } else {
                    float base = 0f;
                    for (int k = 0; k < segments.length; k++) {
                        paint.setColor(sets.get(s).getColor(k));
                        canvas.drawRect(left, yPixel(plot, base + segments[k]), left + barWidth,
                                yPixel(plot, base), paint);
                        base += segments[k];
                    }
                }
            }
        }
    }
}
