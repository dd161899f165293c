package com.norlalio.parent.charts.ui.linechart;

import android.graphics.Color;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.parent.charts.model.DataEntry;
import com.norlalio.parent.charts.model.MultiDataEntry;

import java.util.ArrayList;

/**
 * This is Viewmodel for the Linechart. Callers obtain the chart data with {@link #getLineData(MultiDataEntry)}.
 *
 * Colors come from the {@link MultiDataEntry} when present, otherwise JOYFUL_COLORS are used.
 *
 */
public class LineChartViewModel {

    MultiDataEntry dataEntry;
    /**
     * Default palette, replaced only when the data supplies a non-empty color array; the choice
     * lasts for later calls too.
     */
    int[] color = ColorTemplate.JOYFUL_COLORS;

    /**
     * this is our data object which can be used with our line chart!!!!
     *
     * @param listOfDataEntry
     * @return
     * @see #getLineDataSets()
     */
    public LineData getLineData(MultiDataEntry listOfDataEntry) {
        dataEntry = listOfDataEntry;
        // A null or empty color array keeps the palette already in use.
        if (dataEntry.getColors() != null && dataEntry.getColors().length > 0) color = dataEntry.getColors();
        return new LineData(getLineDataSets());
    }

    /**
     * Empty description for our Linechart.
     */
    public Description getDescription() {
        Description des = new Description();
        des.setText("");
        return des;
    }

    /**
     * This is our ,multiple lineDatasets out of {@link MultiDataEntry}
     *
     * @return
     * @see #getDataSets(ArrayList)
     */
    private ArrayList<ILineDataSet> getLineDataSets() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // getDataEntryList is used without a null check; the fragment checks it before calling.
        if (dataEntry != null && dataEntry.getDataEntryList().size() > 0) {
            for (int idx = 0; idx < dataEntry.getDataEntryList().size(); idx++){
                LineDataSet dataSet = new LineDataSet(getDataSets(dataEntry.getDataEntryList().get(idx)), "");
                dataSet.setLineWidth(3);
                // Colors wrap by index; with 3 colors, line 4 reuses the first color.
                dataSet.setColor(color[idx%color.length]);
                dataSet.setDrawCircles(true);
                dataSet.setCircleHoleColor(Color.GRAY);
                dataSet.setCircleRadius(4);
                dataSets.add(dataSet);
            }
        }
        return dataSets;
    }

    /**
     * this is our simple linedataset which can be used with {@link #getLineDataSets()}
     *
     * @param listOfDataEntry
     * @return
     */
    private ArrayList<Entry> getDataSets(ArrayList<DataEntry> listOfDataEntry) {
        ArrayList<Entry> dataSets = new ArrayList<>();
            for (int idx = 0; idx < listOfDataEntry.size(); idx++) {
                // The x value is the position in the line, so points from different lines at the
                // same index line up vertically.
                Entry entry = new Entry(idx, (float)listOfDataEntry.get(idx).getyAxis());
                dataSets.add(entry);
            }
        return dataSets;
    }

    /**
     * This provides legend customisation for linechart; custom entries are used when labels are present.
     *
     * @param legend
     */
    public void setLegend(Legend legend) {
        legend.setEnabled(true);
        legend.setTextColor(Color.BLUE);
        legend.setTextSize(15f);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(10);

        // Without labels the legend keeps its default entries.
        if (dataEntry.getDataEntryLabel() != null && dataEntry.getDataEntryLabel().size() > 0) {
            LegendEntry[] entries = new LegendEntry[dataEntry.getDataEntryLabel().size()];
            for (int idx = 0; idx < dataEntry.getDataEntryLabel().size(); idx++) {
                LegendEntry entry = new LegendEntry();
                // Uses the same index-to-color rule as the lines so each legend entry matches its
                // line.
                entry.formColor = color[idx%color.length];
                entry.label = String.valueOf(dataEntry.getDataEntryLabel().get(idx));
                entries[idx] = entry;
            }
            legend.setCustom(entries);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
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
        xAxis.setGranularity(1f); // one tick per point, as the labels are looked up by index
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
                // Every line uses labels from the first line; an index past its end or a null
                // label falls back to an empty string.
                label = dataEntry.getDataEntryList().get(0).get((int)value).getData();
                // Labels of 15 or more characters are cut to 12 plus an ellipsis.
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
