// Stand-in for the TableFixHeaders API that this app calls: a small table that lays out an
// adapter's cells in a grid, row -1 being the header row and column -1 the header column, which
// stay in place while the body is dragged.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Asks the adapter for every cell once, sized by getWidth/getHeight. The header row (-1) stays at
 * the top and the header column (-1) at the left; the body scrolls under them when dragged.
 */
public class TableFixHeaders extends ViewGroup {

    private final int touchSlop;
    private BaseTableAdapter adapter;
    private int rows;
    private int columns;
    private View[][] cells;
    private int offsetX;
    private int offsetY;
    private float lastX;
    private float lastY;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        offsetX = 0;
        offsetY = 0;
        rows = adapter.getRowCount();
        columns = adapter.getColumnCount();
        cells = new View[rows + 1][columns + 1];
        // Children added later are drawn on top: body first, then the headers, then the corner.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                addCell(row, column);
            }
        }
        for (int row = 0; row < rows; row++) {
            addCell(row, -1);
        }
        for (int column = 0; column < columns; column++) {
            addCell(-1, column);
        }
        addCell(-1, -1);
        requestLayout();
    }

    private void addCell(int row, int column) {
        View cell = adapter.getView(row, column, null, this);
        cells[row + 1][column + 1] = cell;
        addView(cell);
    }

    private int tableWidth() {
        int width = 0;
        for (int column = -1; column < columns; column++) {
            width += adapter.getWidth(column);
        }
        return width;
    }

    private int tableHeight() {
        int height = 0;
        for (int row = -1; row < rows; row++) {
            height += adapter.getHeight(row);
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        for (int row = -1; row < rows; row++) {
            for (int column = -1; column < columns; column++) {
                cells[row + 1][column + 1].measure(
                        MeasureSpec.makeMeasureSpec(adapter.getWidth(column), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(adapter.getHeight(row), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(tableWidth(), widthMeasureSpec),
                resolveSize(tableHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        offsetX = Math.max(0, Math.min(offsetX, tableWidth() - (r - l)));
        offsetY = Math.max(0, Math.min(offsetY, tableHeight() - (b - t)));
        int y = 0;
        for (int row = -1; row < rows; row++) {
            int top = row == -1 ? 0 : y - offsetY;
            int x = 0;
            for (int column = -1; column < columns; column++) {
                int left = column == -1 ? 0 : x - offsetX;
                cells[row + 1][column + 1].layout(left, top,
                        left + adapter.getWidth(column), top + adapter.getHeight(row));
                x += adapter.getWidth(column);
            }
            y += adapter.getHeight(row);
        }
    }

    /** A drag is taken from the cells once it moves past the touch slop; a tap stays theirs. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX += Math.round(lastX - event.getX());
            offsetY += Math.round(lastY - event.getY());
            requestLayout();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
