// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Each data set as a polyline in its colour, with a circle at each point when asked. */
public class LineChart extends AxisChart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas, RectF plot) {
        for (ILineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = xPixel(plot, entries.get(i).getX());
                float y = yPixel(plot, entries.get(i).getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (Entry e : entries) {
                    float x = xPixel(plot, e.getX());
                    float y = yPixel(plot, e.getY());
                    paint.setColor(set.getColor(0));
                    canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius() * density / 2f, paint);
                }
            }
        }
    }
}
