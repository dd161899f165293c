package com.norlalio.parent.charts.ui.barchart;

import android.graphics.Color;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.parent.charts.model.DataEntry;

import java.util.ArrayList;

public class BarChartViewModel {


    ArrayList<BarEntry> list;
    ArrayList<DataEntry> dataList;


    /**
     * This is our Barchart data !!!
     *
     * @param listOfDataEntry
     * @return
     * @see #getBarDataSets()
     */
    public BarData getBarData(ArrayList<DataEntry> listOfDataEntry) {
        // Stored so the axis formatter and setXAxis can use the same list later.
        this.dataList = listOfDataEntry;
        return new BarData(getBarDataSets());
    }

    /**
     * This is our BarChart Description!
     */
    public Description getDescription() {
        Description des = new Description();
        des.setText("");
        des.setTextColor(Color.BLUE);
        des.setTextSize(20);
        return des;
    }

    /**
     * Barchart Data sets Builder
     *
     * @return
     * @see #getDataSets()
     */
    private ArrayList<IBarDataSet> getBarDataSets() {
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet dataSet = new BarDataSet(getDataSets(), "");
        // A palette array gives each bar the next color, wrapping around after the last one.
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        dataSets.add(dataSet);
        return dataSets;
    }

    /**
     * DataSets Builder which can be used in {@link #getBarDataSets()}!
     *
     * @return
     */
    private ArrayList<BarEntry> getDataSets() {
        list = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int idx = 0; idx < dataList.size(); idx++) {
                // The x value is the list position, so bars sit at 0, 1, 2 and the label formatter
                // and selection both rely on this index.
                list.add(new BarEntry(idx, (float)dataList.get(idx).getyAxis()));
            }
        }
        return list;
    }

    /**
     * Our Xaxis Builder
     *
     * @param xAxis
     */
    public void setXAxis(XAxis xAxis) {
        xAxis.setValueFormatter(new MyAxisValueFormatter());
        xAxis.setLabelRotationAngle(-90);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(-0.5f); // the first bar is centred on 0, so the axis starts half a step before it
        // One label per bar; throws if getBarData has not yet been called with a non-null list.
        xAxis.setLabelCount(dataList.size());
    }

    /**
     * Our YAxis Builder
     *
     * @param yAxis
     */
    public void setYAxis(YAxis yAxis) {
        yAxis.setValueFormatter(new MyYAxisValueFormatter());
    }

    /**
     * Inner class  can be used for xAxis label formatter
     * here the label can be customised!!!
     */
    class MyAxisValueFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String label = "";
            try {
                // A value with no matching entry or a null label throws and falls back to an empty
                // label.
                label = dataList.get((int)value).getData();
                // Labels of 15 or more characters are cut to 12 plus an ellipsis, so a
                // 20-character label becomes 15 characters.
                if(label.length()>=15) label = label.substring(0,12) + "...";
                return label;
            }catch (Exception ex){
                return "";
            }
        }
    }

    /**
     * Inner class  can be used for yAxis label formatter
     * here the label can be customised!!!
     */
    class MyYAxisValueFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return String.valueOf(value);
        }
    }

}
