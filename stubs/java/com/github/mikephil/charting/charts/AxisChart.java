// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.Collections;
import java.util.List;

/**
 * A chart with axes: values are placed by x across the width and by y from 0 up to the largest
 * value; the x-axis formatter gives a label under (or over) each entry of the first data set.
 */
public abstract class AxisChart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();

    public AxisChart(Context context) {
        super(context);
    }

    public AxisChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    protected List<? extends Entry> firstEntries() {
        if (getData() == null || getData().getDataSets().isEmpty()) {
            return Collections.<Entry>emptyList();
        }
        return getData().getDataSets().get(0).getEntries();
    }

    private float minX() {
        float min = Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : getData().getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getX());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : getData().getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getX());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    private float maxY() {
        float max = 0f;
        for (IDataSet<? extends Entry> set : getData().getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getY());
            }
        }
        return max > 0f ? max : 1f;
    }

    /** The width given to one step of x. */
    protected float slotWidth(RectF plot) {
        return plot.width() / (maxX() - minX() + 1f);
    }

    protected float xPixel(RectF plot, float x) {
        return plot.left + (x - minX() + 0.5f) * slotWidth(plot);
    }

    protected float yPixel(RectF plot, float y) {
        return plot.bottom - y / maxY() * plot.height();
    }

    private String[] xLabels() {
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        if (formatter == null || !xAxis.isEnabled()) {
            return null;
        }
        List<? extends Entry> entries = firstEntries();
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            // In this stub each entry of the first data set gets exactly one label, whereas the
            // library places x labels at positions it computes from the axis range, label count
            // and granularity.
            labels[i] = formatter.getFormattedValue(entries.get(i).getX(), xAxis);
        }
        return labels;
    }

    private float labelBand(String[] labels, RectF area) {
        if (labels == null) {
            return 0f;
        }
        paint.setTextSize(10 * density);
        float band = paint.getFontSpacing();
        if (xAxis.getLabelRotationAngle() != 0f) {
            double sin = Math.abs(Math.sin(Math.toRadians(xAxis.getLabelRotationAngle())));
            for (String label : labels) {
                band = Math.max(band, (float) (paint.measureText(label) * sin) + paint.getFontSpacing());
            }
        }
        return Math.min(band, area.height() / 3f);
    }

    /** The area the values are drawn in: the content area less the x-label band. */
    protected RectF plotArea() {
        RectF plot = contentArea();
        float band = labelBand(xLabels(), plot);
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            plot.top += band;
        } else {
            plot.bottom -= band;
        }
        return plot;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        RectF plot = plotArea();
        if (plot.height() <= 0) {
            return;
        }
        drawValues(canvas, plot);
        String[] labels = xLabels();
        if (labels == null) {
            return;
        }
        float bandMiddle = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? (area.top + plot.top) / 2f : (plot.bottom + area.bottom) / 2f;
        List<? extends Entry> entries = firstEntries();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF444444);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.length; i++) {
            canvas.save();
            canvas.translate(xPixel(plot, entries.get(i).getX()), bandMiddle);
            canvas.rotate(xAxis.getLabelRotationAngle());
            canvas.drawText(labels[i], 0f, -(paint.ascent() + paint.descent()) / 2f, paint);
            canvas.restore();
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    protected abstract void drawValues(Canvas canvas, RectF plot);

    /** The entry of the first data set nearest in x to a tap inside the plot. */
    @Override
    protected Entry entryAt(float x, float y) {
        RectF plot = plotArea();
        if (!plot.contains(x, y)) {
            return null;
        }
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        // Only the first data set is searched here, whereas the library's highlighter looks
        // through every data set.
        for (Entry e : firstEntries()) {
            float distance = Math.abs(xPixel(plot, e.getX()) - x);
            if (distance < best) {
                best = distance;
                nearest = e;
            }
        }
        return nearest;
    }
}
