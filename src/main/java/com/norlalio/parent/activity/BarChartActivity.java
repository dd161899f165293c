/*
 * Draws a bar chart from the string list in the intent extra "intent_extra_bar_chart", one bar per
 * string in list order. Each string is split on "-": its third part is the bar height and the
 * first three characters of its first part are kept as a label. The chart gets a single dataset
 * from getBarDataSets, left-axis labels with a percent sign, and no right axis or legend.
 */
package com.norlalio.parent.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.parent.R;

import java.util.ArrayList;

public class BarChartActivity extends AppBaseActivity {
    private final static String TAG = BarChartActivity.class.getSimpleName();
    BarChart barChart;
    BarData barData;
    ArrayList<BarEntry> barEntry;
    ArrayList<String> barEntryLabels;
    BarDataSet bardataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bar_chart);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setUpToolbar();
        setup();
    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.attendance_statistic));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setup() {
        barChart = (BarChart) findViewById(R.id.chart);
        barEntry = new ArrayList<>();
        barEntryLabels = new ArrayList<>();
        setValues();
    }

    /**
     * Example: "January-x-45.5" splits into "January", "x", "45.5", giving a bar of 45.5 at x =
     * position and the label "Jan". A string with fewer than three parts or a first part shorter
     * than three characters throws an exception this catch does not handle, and a missing key
     * gives a null list. A bad number skips the rest of the chart setup.
     */
    private void setValues() {

        try {
            if (getIntent().getExtras() != null) {
                ArrayList<String> graphData = getIntent().getExtras().getStringArrayList("intent_extra_bar_chart");
                printLog("Chart Data:" + graphData);
                int len = graphData.size();
                for (int position = 0; position < len; position++) {
                    String singleData = graphData.get(position);
                    String[] array = singleData.split("-");
                    float entry = Float.valueOf(array[2]);
                    barEntry.add(new BarEntry(position, entry));
                    barEntryLabels.add(array[0].substring(0, 3));
                }
            }
            bardataset = new BarDataSet(barEntry, "Months");

            // The chart uses the dataset built by getBarDataSets with its own colours.
            barData = new BarData(getBarDataSets(barEntry));

            bardataset.setColors(ColorTemplate.COLORFUL_COLORS);

            barChart.setData(barData);

            // Bars grow upward over 2000 milliseconds.
            barChart.animateY(2000);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            YAxis yLeft = barChart.getAxisLeft();
            yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // PercentFormatter adds a percent sign to the axis labels; the values are shown as
            // passed in, not scaled.
            yLeft.setValueFormatter(new PercentFormatter());
            YAxis yright = barChart.getAxisRight();
            yright.setEnabled(false);

            //hide the legends
            Legend legend = barChart.getLegend();
            legend.setEnabled(false);
            // Forces a redraw so the new data and axis settings appear.
            barChart.invalidate();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }


    /**
     * Wraps the entries in one dataset with an empty label; the JOYFUL_COLORS list is cycled
     * across the bars.
     */
    private ArrayList<IBarDataSet> getBarDataSets(ArrayList<BarEntry> barEntries) {
        ArrayList<IBarDataSet> dataSetsToReturn = new ArrayList<>();

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColors(ColorTemplate.JOYFUL_COLORS);

        dataSetsToReturn.add(barDataSet);

        return dataSetsToReturn;
    }


    /**
     * The body is empty, so every message passed here is discarded.
     */
    private void printLog(String msg) {
        
    }


}
