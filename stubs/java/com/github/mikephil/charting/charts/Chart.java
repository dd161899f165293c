// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A View that keeps its data and description, draws them without animation and tells the
 * listener which entry a tap hit.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** The stand-in does not animate: the chart is simply drawn again. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The inner area less the description line. */
    protected RectF contentArea() {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (hasDescription()) {
            paint.setTextSize(description.getTextSize() * density);
            area.bottom -= paint.getFontSpacing();
        }
        return area;
    }

    private boolean hasDescription() {
        return description != null && description.getText() != null && description.getText().length() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasDescription()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom() - paint.descent(), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        RectF area = contentArea();
        if (data != null && area.width() > 0 && area.height() > 0) {
            drawData(canvas, area);
        }
    }

    protected abstract void drawData(Canvas canvas, RectF area);

    /** The entry drawn at this point, or null. */
    protected abstract Entry entryAt(float x, float y);

    protected Highlight highlightFor(Entry entry) {
        return new Highlight(entry.getX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectionListener == null || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry entry = entryAt(event.getX(), event.getY());
            if (entry != null) {
                selectionListener.onValueSelected(entry, highlightFor(entry));
            } else {
                selectionListener.onNothingSelected();
            }
            performClick();
        }
        return true;
    }
}
