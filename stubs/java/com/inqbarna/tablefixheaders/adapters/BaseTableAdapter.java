// Stand-in for the TableFixHeaders API that this app calls: a small table that lays out an
// adapter's cells in a grid, row -1 being the header row and column -1 the header column, which
// stay in place while the body is dragged.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The cells of a table. Rows run from -1 (the header row) to getRowCount() - 1 and columns from -1
 * (the header column) to getColumnCount() - 1; sizes are in pixels.
 */
public abstract class BaseTableAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
