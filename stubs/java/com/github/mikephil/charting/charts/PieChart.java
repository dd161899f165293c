// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Slices as arcs in proportion to their values, starting at the rotation angle and filling the
 * maximum angle (360 for a full pie, 180 for a half one), each with its label.
 */
public class PieChart extends Chart<PieData> {

    private int entryLabelColor = Color.WHITE;
    private boolean rotationEnabled = true;
    private float maxAngle = 360f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int entryLabelColor) {
        this.entryLabelColor = entryLabelColor;
        invalidate();
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
        invalidate();
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
        invalidate();
    }

    private List<PieEntry> entries() {
        return getData().getDataSet().getEntries();
    }

    private float total() {
        float total = 0f;
        for (PieEntry e : entries()) {
            total += e.getY();
        }
        return total;
    }

    private RectF oval(RectF area) {
        float radius = Math.min(area.width(), area.height()) / 2f * 0.9f;
        return new RectF(area.centerX() - radius, area.centerY() - radius,
                area.centerX() + radius, area.centerY() + radius);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float total = total();
        if (total <= 0f) {
            return;
        }
        RectF oval = oval(area);
        float labelRadius = oval.width() / 2f * 0.65f;
        float start = rotationAngle;
        List<PieEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * maxAngle;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getData().getDataSet().getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            String label = entries.get(i).getLabel();
            if (label != null && sweep > 0f) {
                double middle = Math.toRadians(start + sweep / 2f);
                paint.setColor(entryLabelColor);
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, oval.centerX() + (float) Math.cos(middle) * labelRadius,
                        oval.centerY() + (float) Math.sin(middle) * labelRadius, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            start += sweep;
        }
    }

    /** The slice under a tap inside the pie. */
    @Override
    protected Entry entryAt(float x, float y) {
        float total = total();
        RectF oval = oval(contentArea());
        float dx = x - oval.centerX();
        float dy = y - oval.centerY();
        if (total <= 0f || Math.hypot(dx, dy) > oval.width() / 2f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float end = 0f;
        for (PieEntry e : entries()) {
            end += e.getY() / total * maxAngle;
            if (angle < end) {
                return e;
            }
        }
        return null;
    }

    /** For a pie the highlight's x is the slice index. */
    @Override
    protected Highlight highlightFor(Entry entry) {
        return new Highlight(entries().indexOf(entry));
    }
}
